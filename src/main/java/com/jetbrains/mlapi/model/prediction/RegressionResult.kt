/*
 * Holds a logit and its probability, and prints both as a JSON object; the factory derives the
 * probability from the logit with sigmoid.
 */
package com.jetbrains.mlapi.model.prediction

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class RegressionResult(override val logit: Double, override val probability: Double) : Logit, Probability {

  /**
   * The probability goes under the key "proba", not "probability".
   */
  override fun toString(): String = Json.encodeToString(
    JsonObject(mapOf(
      "logit" to JsonPrimitive(logit),
      "proba" to JsonPrimitive(probability)
    ))
  )

  companion object {
    fun fromLogit(logit: Double): RegressionResult = RegressionResult(logit, sigmoid(logit))
  }
}
