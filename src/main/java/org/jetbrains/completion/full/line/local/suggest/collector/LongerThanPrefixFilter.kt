/*
 * Predicate that keeps a completion only when its text is strictly longer than newPrefix, so a
 * text of 3 characters against a prefix of 3 is dropped.
 */
package org.jetbrains.completion.full.line.local.suggest.collector

import org.jetbrains.completion.full.line.local.CompletionResult

internal class LongerThanPrefixFilter(private val newPrefix: String) : (CompletionResult) -> Boolean {
    override fun invoke(completion: CompletionResult): Boolean = completion.text.length > newPrefix.length
}
