@file:JvmName("JavaStringLiteralSupporterKt")

package com.intellij.ml.inline.completion.java.features

import com.intellij.psi.JavaTokenType
import com.intellij.psi.tree.IElementType

/**
 * Built once on first access and shared by every supporter.
 */
val JAVA_STRING_TOKENS: Set<IElementType> by lazy {
  setOf(
    JavaTokenType.STRING_LITERAL,
    JavaTokenType.CHARACTER_LITERAL,
    JavaTokenType.STRING_TEMPLATE_BEGIN,
    JavaTokenType.STRING_TEMPLATE_MID,
    JavaTokenType.STRING_TEMPLATE_END,
    JavaTokenType.TEXT_BLOCK_LITERAL,
  )
}
