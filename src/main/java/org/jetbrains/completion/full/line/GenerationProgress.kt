package org.jetbrains.completion.full.line

/**
 * How far a generation got; a newer request may interrupt one whose context is not initialized.
 */
class GenerationProgress {
  /**
   * Volatile, so a write on one thread is visible to the other threads that read it.
   */
  @Volatile
  var contextInitialized: Boolean = false
}
