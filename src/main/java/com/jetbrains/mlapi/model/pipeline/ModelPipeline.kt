/*
 * Puts an optional FeaturePreprocessor in front of a base model and presents the pair as one
 * model. Rows are checked against the pipeline's inputFeatures, converted by the preprocessor into
 * the base model's features, then passed to the base model's public predict methods. Retyping
 * rebuilds the pipeline around the retyped base model and keeps preprocessing and info. Closing
 * the pipeline closes the base model.
 */
package com.jetbrains.mlapi.model.pipeline

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessor
import com.jetbrains.mlapi.feature.preprocessor.maybePreprocessFeatures
import com.jetbrains.mlapi.feature.preprocessor.maybePreprocessFeaturesBatch
import com.jetbrains.mlapi.model.MLModel
import com.jetbrains.mlapi.model.MLModelBase
import com.jetbrains.mlapi.model.prediction.ClassesProbabilities
import com.jetbrains.mlapi.model.prediction.Logit
import com.jetbrains.mlapi.model.prediction.Probability
import kotlinx.serialization.json.JsonElement
import kotlin.reflect.KClass

/**
 * Optional preprocessing steps, applied before giving the data to the [baseModel].
 *
 * @param P the type of predictions that the [baseModel] produces, such as [Logit] or [ClassesProbabilities]
 */
class ModelPipeline<out P : Any>(
    val preprocessing: FeaturePreprocessor?,
    val baseModel: MLModel<P>,
    val info: Map<String, Any>
) : MLModelBase<P>() {
    /**
     * Lazy, so the preprocessor works out the required input only once. With no preprocessor, the
     * pipeline accepts exactly the base model's features.
     */
    override val inputFeatures: FeatureSet by lazy {
        preprocessing?.deduceRequiredInput(baseModel.inputFeatures) ?: baseModel.inputFeatures
    }
    override val predictedType: Class<out @UnsafeVariance P> = baseModel.predictedType

    override fun predictWithInputFeatures(features: Collection<Feature>): P {
        // maybePreprocessFeatures is an extension on the nullable preprocessor, so this call is
        // made even when preprocessing is null.
        val processedFeatures = preprocessing.maybePreprocessFeatures(features, baseModel.inputFeatures)
        return baseModel.predict(processedFeatures)
    }

    override fun buildPredictionsDataFrame(predictions: Collection<@UnsafeVariance P>): JsonElement {
        return baseModel.buildPredictionsDataFrame(predictions)
    }

    override fun predictBatchWithInputFeatures(
        featuresBatch: List<Collection<Feature>>
    ): List<@UnsafeVariance P> {
        val processedBatch = preprocessing.maybePreprocessFeaturesBatch(featuresBatch, baseModel.inputFeatures)
        // Calls the public predictBatch, so a base model derived from MLModelBase checks the
        // processed batch against its own inputFeatures.
        return baseModel.predictBatch(processedBatch)
    }

    /**
     * Returns a ModelPipeline so the retyped result keeps its preprocessing and info. The
     * compatibility check is left to the base model's predictingType.
     */
    override fun <T : Any> predictingType(predictionClass: KClass<T>): ModelPipeline<T> {
        return ModelPipeline(
            preprocessing,
            baseModel.predictingType(predictionClass),
            info
        )
    }

    override fun predictingClasses(): ModelPipeline<ClassesProbabilities> = predictingType(ClassesProbabilities::class)
    override fun predictingLogit(): ModelPipeline<Logit> = predictingType(Logit::class)
    override fun predictingProbability(): ModelPipeline<Probability> = predictingType(Probability::class)

    override fun close() {
        baseModel.close()
    }
}
