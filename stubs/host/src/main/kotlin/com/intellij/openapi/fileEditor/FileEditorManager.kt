// Stand-in for the IDE host: the files open in editors, and the history of places visited.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class FileEditorManager(private val project: Project) {
    private val files = LinkedHashSet<VirtualFile>()

    val openFiles: Array<VirtualFile>
        get() = synchronized(files) { files.toTypedArray() }

    fun openFile(file: VirtualFile, focusEditor: Boolean) {
        synchronized(files) { files.add(file) }
        IdeDocumentHistory.getInstance(project).backPlaces.add(IdeDocumentHistory.PlaceInfo(file, System.currentTimeMillis()))
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): FileEditorManager = project.service()
    }
}
