// Stand-in for the IDE host: the code completion popup (lookup); this host shows none, so no lookup is ever active.
package com.intellij.codeInsight.lookup

import com.intellij.openapi.editor.Editor

enum class LookupFocusDegree { FOCUSED }

class PrefixMatcher(val prefix: String)

interface Lookup {
    val currentItem: LookupElement?

    fun itemMatcher(item: LookupElement): PrefixMatcher
}

object LookupManager {
    @JvmStatic
    fun getActiveLookup(editor: Editor?): Lookup? = null
}
