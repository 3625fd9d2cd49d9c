/*
 * Turns a CatBoost classification model into ClassificationResult values. Class names are read
 * from the model's class_params metadata. Each prediction call passes a row's four feature groups
 * to the native model and then splits its output per object. Single and batch prediction share the
 * same conversion, and the single path additionally demands exactly one object.
 */
package com.jetbrains.mlapi.catboost.decisionFunction

import ai.catboost.CatBoostModel
import ai.catboost.CatBoostPredictions
import com.jetbrains.mlapi.model.prediction.ClassificationResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

class CatBoostClassifierDecisionFunction(
    private val model: CatBoostModel,
) : ClassifierDecisionFunction {

    /**
     * Parsed at construction from the class_names array inside the class_params JSON; Map.getValue
     * throws if either key is absent, so a model without this metadata cannot be wrapped.
     */
    override val predictedClasses: List<String> = model.metadata.getValue("class_params")
        .let { Json.decodeFromString<JsonObject>(it).getValue("class_names").jsonArray.map { it.jsonPrimitive.content } }

    override fun predict(row: CatBoostRow): ClassificationResult {
        val prediction = checkNotNull(model.predict(row.numerical, row.categorical, row.text, row.embeddings))
        // single() throws unless the model produced exactly one object for the row.
        return classificationResultFromCatboostPrediction(prediction).single()
    }

    override fun predictBatch(rows: CatBoostRows): List<ClassificationResult> {
        val prediction = checkNotNull(model.predict(rows.numerical, rows.categorical, rows.text, rows.embeddings))
        return classificationResultFromCatboostPrediction(prediction)
    }

    private fun classificationResultFromCatboostPrediction(predictions: CatBoostPredictions): List<ClassificationResult> {
        // Each object index yields one result; for example, objectCount 3 with classes [a, b, c]
        // gives three results, each built from a three-value logit array.
        return (0..<predictions.objectCount).map { objectI ->
            check(predictedClasses.size > 1)
            // Binary models emit a single logit per object; multiclass ones emit one per class.
            val logitsArray: DoubleArray = if (predictedClasses.size == 2) {
                check(predictions.predictionDimension == 1)
                doubleArrayOf(predictions[objectI, 0])
            } else {
                // A model with 3 class names must emit 3 values per object, otherwise check throws
                // IllegalStateException.
                check(predictions.predictionDimension == predictedClasses.size)
                predictions.copyObjectPredictions(objectI)
            }
            ClassificationResult.fromLogits(predictedClasses, logitsArray)
        }
    }
}
