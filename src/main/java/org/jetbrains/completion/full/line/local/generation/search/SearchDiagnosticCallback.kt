package org.jetbrains.completion.full.line.local.generation.search

/**
 * Hears how a beam search goes.
 */
interface SearchDiagnosticCallback {
    /**
     * Called once, before the context inference.
     */
    fun searchStarted(prefix: String)

    fun message(text: String)

    /**
     * Called once, with results sorted best first.
     */
    fun searchFinished(result: BeamSearchInfo)
}
