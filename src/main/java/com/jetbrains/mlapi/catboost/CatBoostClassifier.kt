package com.jetbrains.mlapi.catboost

import com.jetbrains.mlapi.catboost.decisionFunction.ClassifierDecisionFunction
import com.jetbrains.mlapi.catboost.decisionFunction.MLApi2CatBoostConverter
import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.model.MLModelBase
import com.jetbrains.mlapi.model.prediction.ClassificationResult
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * Wraps a CatBoost model: the converter turns features into rows, and the decision function turns
 * rows into class logits and probabilities.
 */
class CatBoostClassifier(
    private val converter: MLApi2CatBoostConverter,
    private val decisionFunction: ClassifierDecisionFunction
) : MLModelBase<ClassificationResult>() {

    /**
     * The class names the model predicts, as given by the decision function
     */
    val predictedClasses: List<String> = decisionFunction.predictedClasses

    override val predictedType: Class<out ClassificationResult> = ClassificationResult::class.java

    /**
     * Features required by the converter to build the model input
     */
    override val inputFeatures: FeatureSet = converter.requiredFeatures

    /**
     * Converts the features into the CatBoost row format and predicts with the decision function
     */
    override fun predictWithInputFeatures(features: Collection<Feature>): ClassificationResult {
        // A single prediction follows the same converter path as a batch, so single and batch
        // results are built the same way.
        val row = converter.compileRow(features)
        return decisionFunction.predict(row)
    }

    override fun predictBatchWithInputFeatures(
        featuresBatch: List<Collection<Feature>>
    ): List<ClassificationResult> {
        val rows = converter.compileRows(featuresBatch)
        return decisionFunction.predictBatch(rows)
    }

    /**
     * Get the class of the prediction
     *
     * @return the class with the highest probability
     */
    fun predictClass(
        features: List<Feature>,
        parameters: Map<String, Any> = emptyMap()
    ): String {
        // The result is cast unchecked, which relies on predict returning this model's
        // ClassificationResult; the parameters argument is never used here.
        val probs = (predict(features) as ClassificationResult).probabilities
        // On a tie, maxBy keeps the first entry in map iteration order, and it throws if the map
        // is empty.
        return probs.maxBy { it.value }.key
    }

    /**
     * Builds columns named "logit.<class>" and "proba.<class>", one value per prediction, for
     * example "proba.a" = [0.7, 0.2] for two predictions.
     */
    override fun buildPredictionsDataFrame(predictions: Collection<ClassificationResult>): JsonElement {
        return buildJsonObject {
            predictedClasses.forEach { c ->
                put(
                    "logit.$c",
                    JsonArray(predictions.map { JsonPrimitive(it.logits.getValue(c)) })
                )
                // getValue throws if a prediction lacks any class listed in predictedClasses.
                put(
                    "proba.$c",
                    JsonArray(predictions.map { JsonPrimitive(it.probabilities.getValue(c)) })
                )
            }
        }
    }
}
