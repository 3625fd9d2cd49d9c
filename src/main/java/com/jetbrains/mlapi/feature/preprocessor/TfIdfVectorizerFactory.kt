/*
 * Decodes a JSON payload into a TfIdfVectorizer preprocessor, reading the feature name, IDF
 * weights, analyzer, n-gram range, lowercasing and normalization settings.
 */
package com.jetbrains.mlapi.feature.preprocessor

import java.io.ByteArrayInputStream

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.JsonObject

class TfIdfVectorizerFactory : FeaturePreprocessorFactory {
    override fun createFeaturePreprocessor(payload: ByteArray): FeaturePreprocessor {
        // The whole payload must parse as a single JSON object, and the stream is closed
        // afterwards.
        val obj = payload.inputStream().use { Json.decodeFromStream<JsonObject>(it) }
        // A missing required key makes getValue throw. An unknown analyzer throws
        // IllegalArgumentException. ngram_range uses its first two ints, so [1, 3] becomes 1..3.
        // An absent "norm" enables normalization, while any present value other than "l2", such as
        // "l1", disables it.
        return TfIdfVectorizer(
            featureName = obj.getValue("feature_name").jsonPrimitive.content,
            vocabToIdf = obj.getValue("vocab_to_idf")
                .jsonObject.mapValues { it.value.jsonPrimitive.float },
            analyzer = when (val a = obj.getValue("analyzer").jsonPrimitive.content) {
                "char" -> TfIdfVectorizer.Analizer.CHAR
                "word" -> TfIdfVectorizer.Analizer.WORD
                "char_wb" -> TfIdfVectorizer.Analizer.CHAR_WB
                else -> throw IllegalArgumentException("Unknown analyzer: $a")
            },
            ngramRange = obj.getValue("ngram_range").jsonArray.map { it.jsonPrimitive.int }.let { it[0]..it[1] },
            lowercase = obj.getValue("lowercase").jsonPrimitive.boolean,
            normalize = obj["norm"]?.jsonPrimitive?.content?.let { it == "l2" } ?: true
        )
    }
}
