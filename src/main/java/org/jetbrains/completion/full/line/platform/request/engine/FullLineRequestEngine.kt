/*
 * Declares a request engine whose only operation is a suspending run.
 */
package org.jetbrains.completion.full.line.platform.request.engine

interface FullLineRequestEngine {
  suspend fun run()
}
