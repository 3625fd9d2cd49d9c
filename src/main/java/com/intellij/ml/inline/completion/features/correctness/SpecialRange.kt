package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.util.TextRange

/**
 * A range of a suggestion that an enrichment tool marks, relative to the suggestion's start.
 */
interface SpecialRange {
    /**
     * Relative to the suggestion's start, so offset 0 is its first character.
     */
    val location: TextRange
}
