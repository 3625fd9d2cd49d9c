package com.jetbrains.mlapi.feature.preprocessor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class LeaveOneOutEncoderFactory : FeaturePreprocessorFactory {
    override fun createFeaturePreprocessor(payload: ByteArray): FeaturePreprocessor {
        // The JSON payload holds the global mean and, per input, the sum and count of each category.
        val json = payload.inputStream().use { Json.decodeFromStream<JsonObject>(it) }

        // A missing key throws NoSuchElementException, and a non-numeric value throws when read as
        // a float.
        val globalMean = json.getValue("global_mean").jsonPrimitive.float

        // Gets the "mapping" object, extracts mappings as objects (maps with 2 keys: "count" and "sum"),
        // and converts these objects into almost copies as CategoryStats.
        val mapping = json.getValue("mapping").jsonObject.mapValues { (_, value) ->
            value.jsonObject.mapValues { (_, statsElement) ->
                val valueStats = statsElement.jsonObject
                val sum = valueStats.getValue("sum").jsonPrimitive.float
                // The count is read as a float because the encoder compares it against 1f and
                // divides the sum by it.
                val count = valueStats.getValue("count").jsonPrimitive.float
                CategoryStats(sum, count)
            }
        }

        // The keys of "mapping" become both the string inputs and the float outputs of the
        // encoder.
        return LeaveOneOutEncoder(mapping, globalMean)
    }
}
