/*
 * Decides whether a multiline completion may be offered at an offset in an HTML document. It is
 * allowed when the element sits directly under the document or the offset is at the line end.
 * Otherwise the rest of the line must hold no letters or digits, and the element, its next
 * non-whitespace sibling or its context's next sibling must be a tag-end token.
 */
package com.intellij.ml.inline.completion.html.utils

import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.psi.xml.XmlDocument

class HtmlMultilineSupporter : MLCompletionMultilineSupporter {
  override fun isMultilineSuitable(element: PsiElement, document: Document, offset: Int): Boolean {
    // allow inside XmlDocument (<html> tag), at the line end, or next to a '>', '/>' or '</' token
    val context = element.context
    if (context is XmlDocument) return true

    val currentLine = document.getLineNumber(offset)
    val currentLineEndOffset = document.getLineEndOffset(currentLine)

    if (currentLineEndOffset == offset) {
      return true
    }

    val residualText = document.getText(
      TextRange(
        offset,
        currentLineEndOffset
      )
    )

    // For example, a remainder of " />" passes this check, while "x>" returns false.
    if (residualText.any { it.isLetterOrDigit() }) return false

    if (element.elementType in XML_TAG_END_TOKENS) return true
    val nextSibling = PsiTreeUtil.skipWhitespacesForward(element)
    if (nextSibling.elementType in XML_TAG_END_TOKENS) return true

    val nextParentSibling = PsiTreeUtil.skipWhitespacesForward(context)
    if (nextParentSibling.elementType in XML_TAG_END_TOKENS) return true
    return false
  }
}
