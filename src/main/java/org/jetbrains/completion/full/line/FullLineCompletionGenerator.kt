/*
 * Declares a generator contract whose one operation is shutting it down.
 */
package org.jetbrains.completion.full.line

interface FullLineCompletionGenerator {
  fun shutdown()
}
