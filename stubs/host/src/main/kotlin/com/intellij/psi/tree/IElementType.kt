// Stand-in for the IDE host: a token or element type, known by its debug name.
package com.intellij.psi.tree

import com.intellij.lang.Language

open class IElementType(private val debugName: String, val language: Language?) {
    override fun toString(): String = debugName
}
