/*
 * Decodes a JSON object payload and builds a FeatureSelector from the set of strings in its
 * "features" array.
 */
package com.jetbrains.mlapi.feature.preprocessor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

class FeatureSelectorFactory : FeaturePreprocessorFactory {
    override fun createFeaturePreprocessor(payload: ByteArray): FeaturePreprocessor {
        val json = payload.inputStream().use { Json.decodeFromStream<JsonObject>(it) }

        // getValue throws when "features" is absent, jsonPrimitive throws on any element that is
        // not a primitive, and duplicate names collapse into one set entry.
        val features = json.getValue("features").jsonArray
            .map { it.jsonPrimitive.content }
            .toSet()

        return FeatureSelector(features)
    }
}
