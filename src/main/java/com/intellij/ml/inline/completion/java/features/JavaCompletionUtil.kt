/*
 * Reports whether a suggestion contains a line break.
 */
package com.intellij.ml.inline.completion.java.features

internal fun isMultiline(suggestion: String): Boolean {
    return "\n" in suggestion
}
