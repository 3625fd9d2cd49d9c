package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.util.TextRange

/**
 * An error found in a suggestion: where it is in the suggestion, how bad it is, and what found it
 * or what it says.
 */
class CorrectnessError(
    override val location: TextRange,
    val severity: Severity,
    val message: String,
) : SpecialRange {
    /**
     * Reads like "CRITICAL (2,5): message", as TextRange prints as (start,end).
     */
    override fun toString(): String = "$severity $location: $message"
}
