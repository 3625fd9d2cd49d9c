/*
 * Exposes a CatBoost regression decision function through the MLModelBase contract, producing
 * RegressionResult values. Features pass through the converter, which builds a single CatBoostRow
 * or batched CatBoostRows, and the decision function scores those rows. The input feature set
 * comes from the converter, and results can be serialised as a JSON object of parallel logit and
 * probability arrays.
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

class CatBoostRegressor(
    private val converter: MLApi2CatBoostConverter,
    private val decisionFunction: CatBoostRegressorDecisionFunction,
) : MLModelBase<RegressionResult>() {
    /**
     * Taken from the converter at construction, so inputFeatures names the features that
     * compileRow and compileRows require.
     */
    override val inputFeatures: FeatureSet = converter.requiredFeatures

    override val predictedType: Class<out RegressionResult> = RegressionResult::class.java

    override fun predictWithInputFeatures(features: Collection<Feature>): RegressionResult {
        val row = converter.compileRow(features)
        return decisionFunction.predict(row)
    }

    override fun predictBatchWithInputFeatures(featuresBatch: List<Collection<Feature>>): List<RegressionResult> {
        // One converted CatBoostRows goes to a single batched model call, and the i-th result
        // belongs to the i-th feature collection.
        val rows = converter.compileRows(featuresBatch)
        return decisionFunction.predictBatch(rows)
    }

    /**
     * Presents results of model's prediction as a [JsonElement] with "logit" and "proba" columns.
     */
    override fun buildPredictionsDataFrame(predictions: Collection<RegressionResult>): JsonElement = buildJsonObject {
        // Column arrays keep the iteration order of predictions, so entries at the same index
        // across logit and proba belong together.
        put("logit", JsonArray(predictions.map { JsonPrimitive(it.logit) }))
        put("proba", JsonArray(predictions.map { JsonPrimitive(it.probability) }))
    }
}
