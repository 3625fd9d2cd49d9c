package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet

interface FeaturePreprocessor {
  /**
   * Given what downstream needs, reports which input features this preprocessor must receive to
   * produce it.
   */
  fun deduceRequiredInput(requiredOutput: FeatureSet): FeatureSet
  fun preprocessFeatures(features: Collection<Feature>, requiredOutput: FeatureSet): Collection<Feature>

  /**
   * This method works with a batch of data.
   * If your class can do data pre-processing faster on a batch, override this method.
   *
   * The default implementation preprocesses each element of the batch separately.
   */
  fun preprocessFeaturesBatch(featuresBatch: List<Collection<Feature>>, requiredOutput: FeatureSet): List<Collection<Feature>> =
    featuresBatch.map { preprocessFeatures(it, requiredOutput) }
}
