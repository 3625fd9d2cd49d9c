package com.jetbrains.mlapi.model.prediction

/**
 * Interface to retrieve, if present, probabilities of a predicted sequence of classes.
 */
interface ClassesProbabilities {
    /**
     * Map of predicted class to its probability.
     */
    val probabilities: Map<String, Double>
}
