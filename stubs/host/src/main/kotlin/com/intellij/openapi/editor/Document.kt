// Stand-in for the IDE host: a document, the editable text of a file, with its lines.
package com.intellij.openapi.editor

open class Document(initialText: String) {
    @Volatile
    var text: String = initialText
        private set

    val textLength: Int get() = text.length

    fun getLineNumber(offset: Int): Int = text.take(offset).count { it == '\n' }

    fun getLineStartOffset(line: Int): Int =
        if (line == 0) 0 else text.indices.filter { text[it] == '\n' }[line - 1] + 1

    fun getLineEndOffset(line: Int): Int = text.indexOf('\n', getLineStartOffset(line)).let { if (it < 0) text.length else it }

    fun insertString(offset: Int, insertion: String) {
        text = text.substring(0, offset) + insertion + text.substring(offset)
    }

    fun getText(range: com.intellij.openapi.util.TextRange): String = range.substring(text)
}
