/*
 * Holds one completion request's inputs: file, offset, name, language, an extra prefix defaulting
 * to empty, and an optional session logger.
 */
package org.jetbrains.completion.full.line

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.psi.PsiFile

data class FullLineCompletionQuery(
  val file: PsiFile,
  val offset: Int,
  val filename: String,
  val language: Language,
  val additionalPrefix: String = "",
  val sessionLogger: MLCompletionSessionLogger?,
)
