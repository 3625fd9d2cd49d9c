// Stand-in for the IDE host: file types, named and tied to a language.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language

interface FileType {
    val name: String
    val defaultExtension: String
}

open class LanguageFileType(val language: Language, override val defaultExtension: String) : FileType {
    override val name: String get() = language.id
}
