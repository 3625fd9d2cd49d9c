/*
 * Bundles the parts that vary by language. The post-processing pipeline reads enclosures,
 * suggestionEnricher and pipelineConfigurator, and the configurator decides whether the other two
 * are used at all.
 */
package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

/**
 * The language-specific parts of ML inline completion.
 */
interface MLCompletionLanguageKit {
    val stringLiteralSupporter: MLCompletionStringLiteralSupporter

    val enclosures: MLCompletionEnclosuresSupporter

    val skipLocation: MLCompletionSkipLocationSupporter

    val suggestionEnricher: SuggestionEnricher

    val pipelineConfigurator: MLCompletionPipelineConfigurator
}
