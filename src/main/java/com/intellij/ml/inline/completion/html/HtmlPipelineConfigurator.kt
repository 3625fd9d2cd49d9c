package com.intellij.ml.inline.completion.html

import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

/**
 * HTML proposals get their missing closing brackets, quotes and tags, and are checked for
 * correctness.
 */
object HtmlPipelineConfigurator : MLCompletionPipelineConfigurator {
    /**
     * Both flags are fixed for HTML and cannot change per proposal.
     */
    override val closesEnclosures: Boolean = true
    override val analyzesCorrectness: Boolean = true
}
