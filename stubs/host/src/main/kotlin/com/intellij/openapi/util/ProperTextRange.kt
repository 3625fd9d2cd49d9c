// Stand-in for the IDE host: a text range whose start is not past its end.
package com.intellij.openapi.util

/**
 * No check that the start is not past the end, unlike the IDE's class.
 */
class ProperTextRange(startOffset: Int, endOffset: Int) : TextRange(startOffset, endOffset) {
    companion object {
        @JvmStatic
        fun create(startOffset: Int, endOffset: Int): ProperTextRange = ProperTextRange(startOffset, endOffset)
    }
}
