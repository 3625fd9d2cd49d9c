/*
 * Lists the PHP full-line experiments for a language. Release builds get the shared default
 * control plus the PHP multiline filter-model variant, and EAP builds get the Llama and PHP
 * multiline groups.
 */
package com.intellij.fullLine.php

import org.jetbrains.completion.full.line.experiments.CommonExperiments
import org.jetbrains.completion.full.line.experiments.FullLineExperimentConnector
import org.jetbrains.completion.full.line.experiments.RawFullLineExperimentData
import org.jetbrains.completion.full.line.experiments.eap
import org.jetbrains.completion.full.line.experiments.experiments
import org.jetbrains.completion.full.line.experiments.release

class PhpExperimentConnector : FullLineExperimentConnector {
  override fun connect(languageId: String): List<RawFullLineExperimentData> = experiments(languageId) {
    // The release setup switches the experiment on, sets userFraction to 1.0 and pairs the common
    // control group with the PHP filter-model entry.
    release("2024.3") {
      enabled = true
      userFraction = 1.0
      groups = listOf(CommonExperiments.DefaultControl, PhpExperiments.FullLinePHPMultilineFilterModel243)
    }

    eap {
      groups = listOf(
        CommonExperiments.FullLineLlama,
        CommonExperiments.FullLineLlama,
        PhpExperiments.FullLinePHPMultiline,
        PhpExperiments.FullLinePHPMultiline,
      )
    }
  }
}
