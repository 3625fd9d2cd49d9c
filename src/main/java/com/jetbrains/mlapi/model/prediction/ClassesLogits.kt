package com.jetbrains.mlapi.model.prediction

/**
 * Interface to retrieve, if present, logits of a predicted sequence of classes.
 */
interface ClassesLogits {
    /**
     * Map of predicted result class to its logits.
     */
    val logits: Map<String, Double>
}
