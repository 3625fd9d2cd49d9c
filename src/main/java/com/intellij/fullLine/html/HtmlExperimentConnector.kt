/*
 * Declares the HTML full-line experiments for a single release, enabled and split into a default
 * control group and a Llama filter-model group.
 */
package com.intellij.fullLine.html

import org.jetbrains.completion.full.line.experiments.CommonExperiments
import org.jetbrains.completion.full.line.experiments.FullLineExperimentConnector
import org.jetbrains.completion.full.line.experiments.RawFullLineExperimentData
import org.jetbrains.completion.full.line.experiments.experiments
import org.jetbrains.completion.full.line.experiments.release

class HtmlExperimentConnector : FullLineExperimentConnector {
  override fun connect(languageId: String): List<RawFullLineExperimentData> {
    return experiments(this, languageId) {
      release("2024.3") {
        enabled = true
        // A fraction of 1.0 enrolls every user, so the two groups together cover everyone.
        userFraction = 1.0
        groups = listOf(
          CommonExperiments.DefaultControl,
          CommonExperiments.FullLineLlamaFilterModel,
        )
      }
    }
  }
}
