/*
 * Exposes a single probability value for a prediction.
 */
package com.jetbrains.mlapi.model.prediction

interface Probability {
    val probability: Double
}
