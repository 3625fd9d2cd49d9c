/*
 * Writes beam-search diagnostics as debug log lines: the start prefix, free-form messages, and the
 * finished search rendered to text by a single reused renderer.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.search

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionLogger
import org.jetbrains.completion.full.line.local.generation.search.BeamSearchInfo
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.generation.search.TextBeamSearchRenderer

class DebugSearchDiagnostic(private val logger: MLCompletionLogger) : SearchDiagnosticCallback {
  private val searchRenderer = TextBeamSearchRenderer()

  override fun searchStarted(prefix: String) {
    logger.debug("Search started. Prefix: $prefix")
  }

  override fun searchFinished(result: BeamSearchInfo) {
    // The whole search result becomes one debug message of rendered text.
    logger.debug(searchRenderer.render(result))
  }

  override fun message(text: String) {
    logger.debug(text)
  }
}
