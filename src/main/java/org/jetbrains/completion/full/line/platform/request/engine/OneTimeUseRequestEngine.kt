package org.jetbrains.completion.full.line.platform.request.engine

import java.util.concurrent.atomic.AtomicBoolean

/**
 * An engine that runs its request once; a second run fails.
 */
abstract class OneTimeUseRequestEngine : FullLineRequestEngine {
  private val used = AtomicBoolean(false)

  override suspend fun run() {
    // compareAndSet makes check-and-mark one atomic step, so two concurrent run calls cannot both
    // reach doRun.
    check(used.compareAndSet(false, true)) { "The request engine has already run" }
    doRun()
  }

  protected abstract suspend fun doRun()
}
