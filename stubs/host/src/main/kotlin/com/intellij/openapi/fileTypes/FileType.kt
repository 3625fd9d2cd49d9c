// Stand-in for the IDE host: file types, named, tied to a language and found by extension.
package com.intellij.openapi.fileTypes

import com.intellij.ide.highlighter.HtmlFileType
import com.intellij.lang.Language

interface FileType {
    val name: String
    val defaultExtension: String
}

open class LanguageFileType(val language: Language, override val defaultExtension: String) : FileType {
    override val name: String get() = language.id
}

class FileTypeManager private constructor() {
    private val knownTypes: List<LanguageFileType> = listOf(HtmlFileType.INSTANCE)

    /**
     * Gives null for an unknown name, where the IDE returns its unknown type.
     */
    fun getFileTypeByFileName(fileName: String): FileType? =
        knownTypes.firstOrNull { fileName.endsWith(".${it.defaultExtension}") }

    companion object {
        private val instance = FileTypeManager()

        @JvmStatic
        fun getInstance(): FileTypeManager = instance
    }
}
