/*
 * Registers the C++ full-line experiment setup for the given language id through the experiments
 * builder. A release block and an eap block each list their experiment groups, drawn from
 * CommonExperiments and CppExperiments. Only the release block sets enabled and userFraction.
 */
package com.intellij.fullLine.rider.cpp

import org.jetbrains.completion.full.line.experiments.CommonExperiments
import org.jetbrains.completion.full.line.experiments.FullLineExperimentConnector
import org.jetbrains.completion.full.line.experiments.RawFullLineExperimentData
import org.jetbrains.completion.full.line.experiments.eap
import org.jetbrains.completion.full.line.experiments.experiments
import org.jetbrains.completion.full.line.experiments.release

class CppExperimentConnector : FullLineExperimentConnector {
    override fun connect(languageId: String): List<RawFullLineExperimentData> {
        return experiments(languageId) {
            release("2025.2") {
                enabled = true
                userFraction = 1.0
                // FullLineCPPUEFilterModel uses the same native bundle as FullLineCPPUE but runs
                // the filter model with UseDefault instead of Silent.
                groups = listOf(
                    CommonExperiments.DefaultControl,
                    CppExperiments.FullLineCPPUEFilterModel
                )
            }

            eap {
                // Only the groups are set here, so enabled and userFraction keep whatever the eap
                // builder starts with.
                groups = listOf(
                    CommonExperiments.FullLineLlama,
                    CppExperiments.FullLineCPPUE,
                )
            }
        }
    }
}
