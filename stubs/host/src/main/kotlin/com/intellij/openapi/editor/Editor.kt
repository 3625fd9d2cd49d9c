// Stand-in for the IDE host: an editor, a document with a caret, in a project.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile

enum class EditorKind { MAIN_EDITOR }

class Caret internal constructor() {
    @Volatile
    var offset: Int = 0
        internal set
}

class CaretModel internal constructor(private val document: Document) {
    val primaryCaret: Caret = Caret()

    val offset: Int get() = primaryCaret.offset

    fun moveToOffset(offset: Int) {
        primaryCaret.offset = offset.coerceIn(0, document.textLength)
    }
}

class Editor(
    val document: Document,
    val project: Project?,
    val virtualFile: VirtualFile? = null,
    val editorKind: EditorKind = EditorKind.MAIN_EDITOR,
) : UserDataHolder by UserDataHolderBase() {
    val caretModel: CaretModel = CaretModel(document)

    /** The editor's Swing component: the document's text, laid out at its preferred size. */
    val component: javax.swing.JComponent by lazy { javax.swing.JTextArea(document.text).apply { size = preferredSize } }
}
