/*
 * Token types for '>', '/>' and '</', which the multiline check accepts next to the caret.
 */
package com.intellij.ml.inline.completion.html.utils

import com.intellij.psi.xml.XmlTokenType

internal val XML_TAG_END_TOKENS = arrayOf(
  XmlTokenType.XML_TAG_END,
  XmlTokenType.XML_EMPTY_ELEMENT_END,
  XmlTokenType.XML_END_TAG_START
)
