// Stand-in for the IDE host: one document for each file, loaded from disk on first use.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

class FileDocumentManager private constructor() {
    private val documents = ConcurrentHashMap<VirtualFile, Document>()

    /**
     * Never null here, unlike the IDE, which gives null for binary files.
     */
    fun getDocument(file: VirtualFile): Document = documents.computeIfAbsent(file) { Document(VfsUtilCore.loadText(it)) }

    fun getFile(document: Document): VirtualFile? = documents.entries.firstOrNull { it.value === document }?.key

    companion object {
        private val instance = FileDocumentManager()

        @JvmStatic
        fun getInstance(): FileDocumentManager = instance
    }
}
