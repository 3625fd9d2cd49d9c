/*
 * Declares the experiment groups for a given language id in two blocks: the release block carries
 * its version string, is switched off and names a control group and one Java FIM filter-model
 * variant, and the eap block lists its own groups.
 */
package com.intellij.fullLine.java

import org.jetbrains.completion.full.line.experiments.CommonExperiments
import org.jetbrains.completion.full.line.experiments.FullLineExperimentConnector
import org.jetbrains.completion.full.line.experiments.eap
import org.jetbrains.completion.full.line.experiments.experiments
import org.jetbrains.completion.full.line.experiments.release

internal class JavaExperimentConnector : FullLineExperimentConnector {
  override fun connect(languageId: String) = experiments(languageId) {
    release("2025.2") {
      // Disabled even though userFraction below is 1.0, the whole share of users.
      enabled = false
      userFraction = 1.0
      groups = listOf(
        CommonExperiments.DefaultControl,
        JavaExperiments.FullLineJavaFIMSkipLines5FilterModelV2
      )
    }

    eap {
      groups = listOf(
        CommonExperiments.FullLineLlama,
        CommonExperiments.FullLineLlama,
        JavaExperiments.FullLineJavaFimSkipLines5,
        JavaExperiments.FullLineJavaFimSkipLines5,
      )
    }
  }
}
