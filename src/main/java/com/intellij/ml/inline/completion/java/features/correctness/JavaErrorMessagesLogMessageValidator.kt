/*
 * Supplies the name of every JavaErrorMessages entry as an allowed log message value, building the
 * list lazily on first request.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.ml.inline.completion.impl.logs.validation.EnumLogMessageValidator

class JavaErrorMessagesLogMessageValidator : EnumLogMessageValidator() {
  override fun getAllowedMessages(): List<String> {
    return allowedMessagesList
  }

  private val allowedMessagesList: List<String> by lazy {
    JavaErrorMessages.entries.map { it.name }
  }
}
