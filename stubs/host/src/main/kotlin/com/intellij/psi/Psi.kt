// Stand-in for the IDE host: PSI that holds a file's text with its language, and the factory that makes it.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase

interface PsiElement : UserDataHolder {
    val text: String
    val textRange: TextRange
    val children: Array<PsiElement>
    val language: Language
    val containingFile: PsiFile
    val project: Project
}

open class PsiFile(
    val name: String,
    override val text: String,
    override val language: Language,
    override val project: Project,
    val fileType: FileType? = null,
) : PsiElement, UserDataHolder by UserDataHolderBase() {
    override val textRange: TextRange get() = TextRange(0, text.length)
    override val children: Array<PsiElement> get() = emptyArray()
    override val containingFile: PsiFile get() = this
}

class PsiFileFactory private constructor(private val project: Project) {
    fun createFileFromText(name: String, fileType: FileType, text: String): PsiFile =
        PsiFile(name, text, requireNotNull((fileType as? LanguageFileType)?.language) { "No language for $fileType" }, project, fileType)

    fun createFileFromText(name: String, language: Language, text: String): PsiFile = PsiFile(name, text, language, project)

    companion object {
        @JvmStatic
        fun getInstance(project: Project): PsiFileFactory = PsiFileFactory(project)
    }
}
