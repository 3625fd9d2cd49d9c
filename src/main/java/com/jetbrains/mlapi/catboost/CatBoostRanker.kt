/*
 * Wraps a CatBoost regression decision function as an MLModelBase that yields RegressionResult
 * values. Incoming features go through the converter into one CatBoostRow, or CatBoostRows for a
 * batch, and the decision function scores those rows. The converter also fixes which input
 * features the model accepts, and finished predictions can be rendered as a JSON object of
 * parallel logit and probability arrays.
 */
package com.jetbrains.mlapi.catboost

import com.jetbrains.mlapi.catboost.decisionFunction.CatBoostRegressorDecisionFunction
import com.jetbrains.mlapi.catboost.decisionFunction.MLApi2CatBoostConverter
import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.model.MLModelBase
import com.jetbrains.mlapi.model.prediction.RegressionResult
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class CatBoostRanker(
    private val converter: MLApi2CatBoostConverter,
    private val decisionFunction: CatBoostRegressorDecisionFunction,
) : MLModelBase<RegressionResult>() {
    /**
     * Read once at construction, so the model advertises the feature set the converter declares as
     * required for compiling rows.
     */
    override val inputFeatures: FeatureSet = converter.requiredFeatures

    override val predictedType: Class<out RegressionResult> = RegressionResult::class.java

    override fun predictWithInputFeatures(features: Collection<Feature>): RegressionResult {
        val row = converter.compileRow(features)
        return decisionFunction.predict(row)
    }

    override fun predictBatchWithInputFeatures(featuresBatch: List<Collection<Feature>>): List<RegressionResult> {
        // The whole batch becomes one CatBoostRows and one model call, and results come back in
        // featuresBatch order because the decision function maps them by row index.
        val rows = converter.compileRows(featuresBatch)
        return decisionFunction.predictBatch(rows)
    }

    /**
     * Presents results of model's prediction as a [JsonElement] with "logit" and "proba" columns.
     */
    override fun buildPredictionsDataFrame(predictions: Collection<RegressionResult>): JsonElement = buildJsonObject {
        // Both arrays follow the iteration order of predictions, so index i in logit and index i
        // in proba describe the same prediction.
        put("logit", JsonArray(predictions.map { JsonPrimitive(it.logit) }))
        put("proba", JsonArray(predictions.map { JsonPrimitive(it.probability) }))
    }
}
