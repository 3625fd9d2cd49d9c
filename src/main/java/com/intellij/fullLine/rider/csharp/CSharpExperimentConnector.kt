/*
 * Sets up the C# experiments for full-line completion. connect uses the experiments builder to
 * declare a release block and an EAP block, and each block lists the groups users can be placed
 * in. The CsharpExperiments entries named here hold the actual model and language changes.
 */
package com.intellij.fullLine.rider.csharp

import org.jetbrains.completion.full.line.experiments.CommonExperiments
import org.jetbrains.completion.full.line.experiments.FullLineExperimentConnector
import org.jetbrains.completion.full.line.experiments.RawFullLineExperimentData
import org.jetbrains.completion.full.line.experiments.eap
import org.jetbrains.completion.full.line.experiments.experiments
import org.jetbrains.completion.full.line.experiments.release

class CSharpExperimentConnector : FullLineExperimentConnector {
  override fun connect(languageId: String): List<RawFullLineExperimentData> = experiments(this, languageId) {
    // Release builds: turned on for the whole user fraction (1.0), with users split between the
    // default control group and the multiline variant that keeps the filter model.
    release("2024.3") {
      enabled = true
      userFraction = 1.0
      groups = listOf(CommonExperiments.DefaultControl, CsharpExperiments.FullLineCSharpMultilineFilterModel243)
    }

    // The EAP block sets only groups, with no enabled flag or fraction here. It lists Llama twice
    // and the C# multiline variant twice.
    eap {
      groups = listOf(
        CommonExperiments.FullLineLlama,
        CommonExperiments.FullLineLlama,
        CsharpExperiments.FullLineCSharpMultiline,
        CsharpExperiments.FullLineCSharpMultiline
      )
    }
  }
}
