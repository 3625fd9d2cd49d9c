/*
 * For the given language id, declares one experiment for release "2024.3". It is enabled for every
 * user (fraction 1.0) and splits them between the default control group and the Llama filter-model
 * group.
 */
package com.intellij.fullLine.rider.cpp

import org.jetbrains.completion.full.line.experiments.CommonExperiments
import org.jetbrains.completion.full.line.experiments.FullLineExperimentConnector
import org.jetbrains.completion.full.line.experiments.RawFullLineExperimentData
import org.jetbrains.completion.full.line.experiments.experiments
import org.jetbrains.completion.full.line.experiments.release

internal class CppExperimentConnector : FullLineExperimentConnector {
  override fun connect(languageId: String): List<RawFullLineExperimentData> {
    return experiments(languageId) {
      release("2024.3") {
        enabled = true
        userFraction = 1.0
        groups = listOf(
          CommonExperiments.DefaultControl,
          CommonExperiments.FullLineLlamaFilterModel
        )
      }
    }
  }
}
