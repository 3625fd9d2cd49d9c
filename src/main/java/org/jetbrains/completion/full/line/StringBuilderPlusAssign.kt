package org.jetbrains.completion.full.line

/**
 * Appends the text, so a builder can be filled with `+=`.
 */
operator fun StringBuilder.plusAssign(text: String) {
  // Because this is plusAssign, += appends in place and needs no var.
  append(text)
}
