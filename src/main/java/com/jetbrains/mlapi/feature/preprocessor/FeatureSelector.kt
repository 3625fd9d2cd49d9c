/*
 * Keeps only features whose names are in a fixed set, and narrows what it asks of earlier stages
 * to the same names.
 */
package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.FeatureSignature

/**
 * Keeps only the features of the given names
 */
class FeatureSelector(private val selectedFeatures: Set<String>) : FeaturePreprocessor {
  /**
   * A signature counts as required only when its name is selected and the downstream set requires
   * it.
   */
  override fun deduceRequiredInput(requiredOutput: FeatureSet): FeatureSet = object : FeatureSet {
    override fun contains(signature: FeatureSignature): Boolean =
      if (selectedFeatures.contains(signature.name)) requiredOutput.contains(signature) else false

    // Signatures with unselected names are removed before the downstream set is asked what is
    // missing.
    override fun selectMissingSignatures(provided: Collection<FeatureSignature>) =
      requiredOutput.selectMissingSignatures(provided.filter { selectedFeatures.contains(it.name) })
  }

  /**
   * Unselected names are dropped first, then FeatureSet.selectOnlyFrom narrows the rest against
   * the required output.
   */
  override fun preprocessFeatures(features: Collection<Feature>, requiredOutput: FeatureSet) =
    FeatureSet.selectOnlyFrom(features.filter { selectedFeatures.contains(it.name) }, requiredOutput)
}
