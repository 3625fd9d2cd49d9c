// Stand-in for the IDE host: the XML and HTML languages.
package com.intellij.lang.html

import com.intellij.lang.Language

open class XMLLanguage protected constructor(base: Language?, id: String) : Language(base, id) {
    companion object {
        @JvmField
        val INSTANCE: XMLLanguage = object : XMLLanguage(null, "XML") {}
    }
}

class HTMLLanguage private constructor() : XMLLanguage(XMLLanguage.INSTANCE, "HTML") {
    companion object {
        @JvmField
        val INSTANCE: HTMLLanguage = HTMLLanguage()
    }
}
