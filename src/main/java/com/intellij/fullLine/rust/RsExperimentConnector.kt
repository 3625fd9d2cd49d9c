/*
 * Declares the Rust full-line completion experiments. connect builds one release block through the
 * experiments DSL, whose groups are the default control and the Rust multiline filter model group.
 */
package com.intellij.fullLine.rust

import org.jetbrains.completion.full.line.experiments.CommonExperiments
import org.jetbrains.completion.full.line.experiments.FullLineExperimentConnector
import org.jetbrains.completion.full.line.experiments.RawFullLineExperimentData
import org.jetbrains.completion.full.line.experiments.experiments
import org.jetbrains.completion.full.line.experiments.release

class RsExperimentConnector : FullLineExperimentConnector {
  override fun connect(languageId: String): List<RawFullLineExperimentData> =
    experiments(languageId) {
      release("2025.2") {
        // With enabled false, this release is declared but switched off.
        enabled = false
        userFraction = 1.0

        groups = listOf(
          CommonExperiments.DefaultControl,
          RsExperiments.FullLineRustMultilineFilterModel,
        )
      }
    }
}
