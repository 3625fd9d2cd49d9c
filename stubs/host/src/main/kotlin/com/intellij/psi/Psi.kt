// Stand-in for the IDE host: PSI that holds a file's text with its language, and the factory and manager that make it.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.source.html.createPsiFile
import java.util.concurrent.ConcurrentHashMap

interface PsiElement : UserDataHolder {
    val text: String
    val textRange: TextRange
    val children: Array<PsiElement>
    val language: Language
    val containingFile: PsiFile
    val project: Project
    val parent: PsiElement? get() = null
}

class PsiFileFactory private constructor(private val project: Project) {
    fun createFileFromText(name: String, fileType: FileType, text: String): PsiFile =
        createPsiFile(name, Document(text), requireNotNull((fileType as? LanguageFileType)?.language) { "No language for $fileType" }, project, null, fileType)

    fun createFileFromText(name: String, language: Language, text: String): PsiFile = createPsiFile(name, Document(text), language, project, null, null)

    /** A copy of a file with the given text; the flags and the original's virtual file are not kept. */
    fun createFileFromText(
        name: String,
        language: Language,
        text: CharSequence,
        eventSystemEnabled: Boolean,
        markAsCopy: Boolean,
        noSizeLimit: Boolean,
        originalFile: VirtualFile?,
    ): PsiFile = createFileFromText(name, language, text.toString())

    companion object {
        @JvmStatic
        fun getInstance(project: Project): PsiFileFactory = PsiFileFactory(project)

        @JvmField
        val ORIGINAL_FILE: Key<PsiFile> = Key.create("ORIGINAL_FILE")
    }
}

class PsiManager(private val project: Project) {
    private val files = ConcurrentHashMap<VirtualFile, PsiFile>()

    /** The PSI of a file of a known type; it shares the file's document. */
    fun findFile(file: VirtualFile): PsiFile? {
        val fileType = FileTypeManager.getInstance().getFileTypeByFileName(file.name) as? LanguageFileType ?: return null
        return files.computeIfAbsent(file) {
            createPsiFile(file.name, FileDocumentManager.getInstance().getDocument(file), fileType.language, project, file, fileType)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): PsiManager = project.service()
    }
}
