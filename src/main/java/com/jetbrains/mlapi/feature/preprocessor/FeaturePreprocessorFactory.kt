/*
 * Declares one method that builds a FeaturePreprocessor from a byte payload.
 */
package com.jetbrains.mlapi.feature.preprocessor

interface FeaturePreprocessorFactory {

  fun createFeaturePreprocessor(payload: ByteArray): FeaturePreprocessor
}
