package com.jetbrains.mlapi.model.prediction

/**
 * Interface to retrieve if present logit of predicted data.
 */
interface Logit {
    /**
     * Raw log-odds value, not a probability.
     */
    val logit: Double
}
