// Stand-in for the IDE host: the HTML file type.
package com.intellij.ide.highlighter

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.fileTypes.LanguageFileType

class HtmlFileType private constructor() : LanguageFileType(HTMLLanguage.INSTANCE, "html") {
    companion object {
        @JvmField
        val INSTANCE: HtmlFileType = HtmlFileType()
    }
}
