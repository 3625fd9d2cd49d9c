package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupManager

/**
 * The completion popup open in the editor of the typing event; in the extension modes typing
 * triggers a suggestion only while one is open.
 */
internal class ActiveLookupFinder(
    private val event: InlineCompletionEvent.DocumentChange,
) : () -> Lookup? {
    /**
     * Callers run this under runReadAction. Null means no popup is open in that editor.
     */
    override fun invoke(): Lookup? = LookupManager.getActiveLookup(event.editor)
}
