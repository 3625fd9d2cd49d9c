package com.jetbrains.mlapi.model

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.model.prediction.ClassesProbabilities
import com.jetbrains.mlapi.model.prediction.Logit
import com.jetbrains.mlapi.model.prediction.Probability
import kotlinx.serialization.json.JsonElement
import kotlin.reflect.KClass

/**
 * A machine-learning model that predicts outputs with type [P].
 */
interface MLModel<out P> : AutoCloseable {
    /**
     * Feature set that single rows and batches are expected to match; implementations may validate
     * inputs against it.
     */
    val inputFeatures: FeatureSet

    /** Runtime information of the predicted type. */
    val predictedType: Class<out P>

    fun predict(features: Collection<Feature>): P

    /**
     * Returns one prediction per row, in the same order as the input rows.
     */
    fun predictBatch(featuresBatch: List<Collection<Feature>>): List<P>

    /** Predicts a keyed batch, returning each prediction under the key of the features it was made from. */
    fun <T> predictBatch(featuresBatch: Map<T, Collection<Feature>>): Map<T, P> {
        // Entries are fixed into a list so keys and predictions can be paired by position after
        // the batch call.
        val featureBatchOrder = featuresBatch.entries.toList()
        val predictions = predictBatch(featureBatchOrder.map { it.value })
        // Relies on the batch call returning exactly one prediction per row in order; a shorter
        // result silently drops the trailing keys.
        return featureBatchOrder.zip(predictions).associate { it.first.key to it.second }
    }

    /**
     * Returns a model that provides predictions of type [T].
     *
     * @param predictionClass the expected type of the predictions, should be compatible with [predictedType]
     */
    fun <T : Any> predictingType(predictionClass: KClass<T>): MLModel<T>

    /**
     * Serializes predictions of this model into a JSON table; an empty collection is passed
     * through as is.
     */
    fun buildPredictionsDataFrame(predictions: Collection<@UnsafeVariance P>) : JsonElement

    /** Model that predicts [ClassesProbabilities]. */
    fun predictingClasses(): MLModel<ClassesProbabilities> = predictingType(ClassesProbabilities::class)

    /** Model that predicts [Logit]. */
    fun predictingLogit(): MLModel<Logit> = predictingType(Logit::class)

    /** Model that predicts [Probability]. */
    fun predictingProbability(): MLModel<Probability> = predictingType(Probability::class)
}
