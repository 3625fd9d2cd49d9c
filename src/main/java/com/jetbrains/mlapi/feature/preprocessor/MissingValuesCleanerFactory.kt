/*
 * Builds a MissingValuesCleaner from a JSON payload. Its "rules" object maps each feature name to
 * "default", "add_undefined", "nan_is_missing" and "infinity_is_missing".
 */
package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.json.JsonFeature
import java.io.ByteArrayInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class MissingValuesCleanerFactory : FeaturePreprocessorFactory {
  override fun createFeaturePreprocessor(payload: ByteArray): FeaturePreprocessor {
    // The whole payload must be one JSON object. The stream is closed after decoding.
    val json = ByteArrayInputStream(payload).use { Json.decodeFromStream<JsonObject>(it) }
    // getValue throws if any key is absent, and .boolean throws on non-boolean values. Each
    // default becomes a feature named after its rule key.
    val rules = json.getValue("rules").jsonObject.map { featureNameAndRules ->
      featureNameAndRules.key to MissingValuesCleaningRules(
        defaultValue = JsonFeature.fromJsonElement(featureNameAndRules.value.jsonObject.getValue("default")).toFeature(featureNameAndRules.key),
        addUndefined = featureNameAndRules.value.jsonObject.getValue("add_undefined").jsonPrimitive.boolean,
        nanIsMissing = featureNameAndRules.value.jsonObject.getValue("nan_is_missing").jsonPrimitive.boolean,
        infinityIsMissing = featureNameAndRules.value.jsonObject.getValue("infinity_is_missing").jsonPrimitive.boolean
      )
    }.toMap()
    return MissingValuesCleaner(rules)
  }
}
