/*
 * Models share one entry path here: predict and predictBatch check rows against inputFeatures,
 * then call the protected hooks that subclasses implement. predictingType returns this same
 * instance after a type check, and close does nothing by default.
 */
package com.jetbrains.mlapi.model

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.validateBatch
import com.jetbrains.mlapi.feature.validateRow
import kotlin.reflect.KClass

abstract class MLModelBase<out P> : MLModel<P> {
    protected abstract fun predictWithInputFeatures(features: Collection<Feature>): P

    protected abstract fun predictBatchWithInputFeatures(featuresBatch: List<Collection<Feature>>): List<P>

    override fun predict(features: Collection<Feature>): P {
        validateRow(inputFeatures, features)
        return predictWithInputFeatures(features)
    }

    override fun predictBatch(featuresBatch: List<Collection<Feature>>): List<P> {
        validateBatch(inputFeatures, featuresBatch)
        return predictBatchWithInputFeatures(featuresBatch)
    }

    override fun <T : Any> predictingType(predictionClass: KClass<T>): MLModel<T> {
        // A request for predictedType or one of its supertypes passes. A subtype or an unrelated
        // class throws IllegalArgumentException, because no value is converted.
        require(predictionClass.java.isAssignableFrom(predictedType)) {
            "ML model predicts ${predictedType.name}, which is not a kind of ${predictionClass.java.name}"
        }
        @Suppress("UNCHECKED_CAST")
        return this as MLModel<T>
    }

    override fun close() {}
}
