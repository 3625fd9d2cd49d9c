/*
 * Lists every Java token type treated as a string element, including all three string-template
 * fragments.
 */
@file:JvmName("JavaStringLiteralSupporterKt")

package com.intellij.fullLine.java.supporters.features

import com.intellij.psi.JavaTokenType.*
import com.intellij.psi.tree.IElementType

internal val stringTokens: Set<IElementType> = setOf(STRING_LITERAL, CHARACTER_LITERAL, STRING_TEMPLATE_BEGIN, STRING_TEMPLATE_MID, STRING_TEMPLATE_END)
