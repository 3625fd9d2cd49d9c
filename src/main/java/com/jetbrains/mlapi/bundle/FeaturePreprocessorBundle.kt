package com.jetbrains.mlapi.bundle

import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessor

/**
 * A loaded feature preprocessor bundle together with its info.
 */
class FeaturePreprocessorBundle(
  val preprocessor: FeaturePreprocessor,
  val info: Map<String, Any>,
)
