// Stand-in for the IDE host: the document of a language fragment injected into a host file.
package com.intellij.injected.editor

import com.intellij.openapi.editor.Document

abstract class DocumentWindow(text: String) : Document(text) {
    abstract val isValid: Boolean

    abstract fun containsRange(hostStart: Int, hostEnd: Int): Boolean
}
