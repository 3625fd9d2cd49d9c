// Stand-in for the IDE host: document helpers.
package com.intellij.util

import com.intellij.openapi.editor.Document

object DocumentUtil {
    @JvmStatic
    fun isLineEmpty(document: Document, line: Int): Boolean =
        document.text.substring(document.getLineStartOffset(line), document.getLineEndOffset(line)).isBlank()
}
