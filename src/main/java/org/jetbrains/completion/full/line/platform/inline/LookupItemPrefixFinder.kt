package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent

/**
 * The prefix typed for the selected item of the completion popup, or an empty one without a
 * selected item.
 */
internal class LookupItemPrefixFinder(
    private val event: InlineCompletionEvent.LookupChange,
) : () -> String {
    /**
     * Invoked through runReadAction. An empty result counts as a start of any item string.
     */
    override fun invoke(): String {
        val lookup = event.event.lookup
        return lookup.currentItem?.let { lookup.itemMatcher(it).prefix } ?: ""
    }
}
