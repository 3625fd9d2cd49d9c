package com.intellij.ml.inline.completion.impl.relevance

/**
 * What a relevance model decided for a request: whether its suggestion should be shown.
 */
class RelevanceModelResponse(val decision: Decision, val score: Double? = null) {
    /**
     * Only REJECT stops statistics logging; see allowFilterModelLogging.
     */
    enum class Decision {
        ACCEPT,
        REJECT,
    }
}
