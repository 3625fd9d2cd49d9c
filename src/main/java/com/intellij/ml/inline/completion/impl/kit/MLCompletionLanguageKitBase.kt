package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

/**
 * A language kit with the default parts: nothing is closed, skipped or found wrong, and the
 * pipeline runs no language steps.
 */
abstract class MLCompletionLanguageKitBase : MLCompletionLanguageKit {
    /**
     * Subclasses override only the parts their language has; stringLiteralSupporter has no default
     * here.
     */
    override val enclosures: MLCompletionEnclosuresSupporter = MLCompletionEnclosuresSupporter.EMPTY

    override val skipLocation: MLCompletionSkipLocationSupporter = MLCompletionSkipLocationSupporter.EMPTY

    override val suggestionEnricher: SuggestionEnricher = SuggestionEnricher.EMPTY

    /**
     * With DEFAULT the pipeline never calls enclosures or suggestionEnricher, so overriding those
     * alone changes nothing.
     */
    override val pipelineConfigurator: MLCompletionPipelineConfigurator = MLCompletionPipelineConfigurator.DEFAULT
}
