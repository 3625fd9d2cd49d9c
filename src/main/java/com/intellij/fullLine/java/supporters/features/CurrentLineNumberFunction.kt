/*
 * Constant function that ignores its Int argument and always returns the stored line number.
 */
package com.intellij.fullLine.java.supporters.features

internal class CurrentLineNumberFunction(private val currentLineNumber: Int) : (Int) -> Int {
    override fun invoke(i: Int): Int {
        return currentLineNumber
    }
}
