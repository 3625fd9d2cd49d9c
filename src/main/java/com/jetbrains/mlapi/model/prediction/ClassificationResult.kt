/*
 * Holds per-class logits and probabilities built from raw model output. toString writes both maps
 * as one JSON object under the keys "probas" and "logits".
 */
package com.jetbrains.mlapi.model.prediction

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable
class ClassificationResult(
    override val logits: Map<String, Double>,
    override val probabilities: Map<String, Double>
) : ClassesProbabilities, ClassesLogits {
    override fun toString(): String {
        val output = mapOf(
            "probas" to JsonObject(probabilities.mapValues { JsonPrimitive(it.value) }),
            "logits" to JsonObject(logits.mapValues { JsonPrimitive(it.value) }),
        )
        return Json.encodeToString(JsonObject(output))
    }

    companion object {
        /**
         * Factory method to produce [ClassesLogits] and [ClassesProbabilities] from one array of logits.
         */
        fun fromLogits(
            predictedClasses: List<String>,
            rawLogits: DoubleArray,
        ): ClassificationResult {
            // A single raw value is treated as a binary logit for the second class, so x = 0 gives
            // probabilities [0.5, 0.5] and logits [0, 0]; the first logit, logit(1 - p), equals
            // -x.
            val (logits, proba_) = if (rawLogits.size == 1) {
                val proba2 = sigmoid(rawLogits[0])
                val proba1 = 1 - proba2
                Pair(listOf(logit(proba1), rawLogits[0]), listOf(proba1, proba2))
            } else {
                Pair(rawLogits.toList(), rawLogits.softmax())
            }
            // zip stops at the shorter list, so extra class names or values are dropped, and toMap
            // keeps the last value for a repeated class name.
            return ClassificationResult(
                logits = predictedClasses.zip(logits).toMap(),
                probabilities = predictedClasses.zip(proba_).toMap()
            )
        }
    }
}
