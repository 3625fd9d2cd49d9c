package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet

// if the preprocessor is null, returns features as is, otherwise preprocesses them
internal fun FeaturePreprocessor?.maybePreprocessFeatures(features: Collection<Feature>, requiredOutput: FeatureSet): Collection<Feature> {
  // A non-null preprocessor returns a non-null collection, so the elvis fallback only applies when
  // the receiver itself is null.
  return this?.preprocessFeatures(features, requiredOutput) ?: features
}

// if the preprocessor is null, returns featuresBatch as is, otherwise preprocesses them
internal fun FeaturePreprocessor?.maybePreprocessFeaturesBatch(featuresBatch: List<Collection<Feature>>, requiredOutput: FeatureSet): List<Collection<Feature>> {
  // Same as the single case: a null receiver hands back featuresBatch unchanged, one element per
  // input.
  return this?.preprocessFeaturesBatch(featuresBatch, requiredOutput) ?: featuresBatch
}
