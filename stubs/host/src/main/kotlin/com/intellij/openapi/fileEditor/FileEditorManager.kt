// Stand-in for the IDE host: the files open in editors, opening a file in an editor, and the history of places visited.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class OpenFileDescriptor(val project: Project, val file: VirtualFile, val offset: Int)

class FileEditorManager(private val project: Project) {
    private val files = LinkedHashSet<VirtualFile>()

    val openFiles: Array<VirtualFile>
        get() = synchronized(files) { files.toTypedArray() }

    fun openFile(file: VirtualFile, focusEditor: Boolean) {
        synchronized(files) { files.add(file) }
        IdeDocumentHistory.getInstance(project).backPlaces.add(IdeDocumentHistory.PlaceInfo(file, System.currentTimeMillis()))
    }

    /** Opens the file in an editor of its document, with the caret at the descriptor's offset. */
    fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor {
        openFile(descriptor.file, focusEditor)
        // A new editor is made on every call and null is never returned, unlike the IDE.
        return Editor(FileDocumentManager.getInstance().getDocument(descriptor.file), project, descriptor.file).also {
            it.caretModel.moveToOffset(descriptor.offset)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): FileEditorManager = project.service()
    }
}
