/*
 * Mutable pair of suffix limits; data-class equality compares both fields.
 */
package org.jetbrains.completion.full.line.language

data class FimSettings(
    var minSuffixLength: Int,
    var maxSuffixFraction: Double
)
