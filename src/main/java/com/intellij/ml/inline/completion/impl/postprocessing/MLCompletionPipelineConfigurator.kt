package com.intellij.ml.inline.completion.impl.postprocessing

/**
 * What a language sets in the post-processing pipeline: which of the steps that use the language
 * kit run on each proposal.
 */
interface MLCompletionPipelineConfigurator {
    /**
     * Whether a proposal gets the closing components that its suggestion leaves open, from the
     * kit's enclosures supporter.
     */
    val closesEnclosures: Boolean

    /**
     * Whether a proposal is analysed by the kit's suggestion enricher, so that the red code policy
     * can drop it.
     */
    val analyzesCorrectness: Boolean

    companion object {
        /**
         * Runs neither step: proposals are shown as generated.
         */
        val DEFAULT: MLCompletionPipelineConfigurator = object : MLCompletionPipelineConfigurator {
            // Without closing, the suffix is empty; without analysis the state is Unknown, which
            // has no errors, so the red code policy keeps every proposal.
            override val closesEnclosures: Boolean = false
            override val analyzesCorrectness: Boolean = false
        }
    }
}
