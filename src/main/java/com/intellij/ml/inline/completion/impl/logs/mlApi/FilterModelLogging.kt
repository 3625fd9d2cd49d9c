package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse

/**
 * Whether the statistics of a request may be logged given the filter model's decision: not when
 * the model rejected the suggestion; without a decision they may.
 */
fun allowFilterModelLogging(decision: RelevanceModelResponse.Decision?): Boolean =
    decision != RelevanceModelResponse.Decision.REJECT
