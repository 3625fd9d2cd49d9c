// Stand-in for the IDE host: a lexer, walked token by token over a buffer.
package com.intellij.lexer

import com.intellij.psi.tree.IElementType

abstract class Lexer {
    abstract fun start(buffer: CharSequence)

    /** The type of the current token, null past the end of the buffer. */
    abstract val tokenType: IElementType?

    abstract val tokenStart: Int

    abstract val tokenEnd: Int

    abstract fun advance()

    abstract val bufferSequence: CharSequence
}
