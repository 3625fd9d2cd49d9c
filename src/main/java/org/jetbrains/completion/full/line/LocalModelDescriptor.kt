package org.jetbrains.completion.full.line

import com.intellij.lang.Language

/**
 * Names one local model: the language it completes, how it is run, and an optional tag that
 * replaces the language in the model's name.
 */
data class LocalModelDescriptor(
  val language: Language,
  val inferenceType: LocalInferenceType,
  val customTag: String? = null,
)
