/*
 * Fills in required model features that the caller did not supply: numeric ones get NaN and string
 * ones get an empty string. deduceRequiredInput tells the pipeline that such features may be left
 * out of the input. preprocessFeatures then keeps the supplied features matched against the
 * required set and appends the defaults for the absent ones. A missing feature of any other type
 * makes it throw.
 */
package com.intellij.fullLine.controlModel

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.FeatureValueType
import com.jetbrains.mlapi.feature.PrimitiveType
import com.jetbrains.mlapi.feature.UnionType
import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessor

object NanAndEmptyStringCleaner : FeaturePreprocessor {
  /**
   * True for types contained in the union of boolean, double, float, 32-bit and 64-bit int.
   */
  private fun FeatureValueType.isNumerical(): Boolean = UnionType(
    PrimitiveType.Boolean,
    PrimitiveType.Double,
    PrimitiveType.Float,
    PrimitiveType.Int32,
    PrimitiveType.Int64
  ).isSupersetOf(this)

  private fun FeatureValueType.isString(): Boolean = this is PrimitiveType.String

  override fun deduceRequiredInput(requiredOutput: FeatureSet): FeatureSet {
    return object : FeatureSet {
      /**
       * Membership is unchanged; only the missing-signature check is relaxed.
       */
      override fun contains(signature: FeatureSignature): Boolean {
        return requiredOutput.contains(signature)
      }

      override fun selectMissingSignatures(provided: Collection<FeatureSignature>): Collection<FeatureSignature> {
        val missingForOutput = requiredOutput.selectMissingSignatures(provided)
        // String and numerical features get default values, so they are not required in the input
        return missingForOutput.filterNot { it.type.isString() || it.type.isNumerical() }
      }
    }
  }

  override fun preprocessFeatures(features: Collection<Feature>, requiredOutput: FeatureSet): Collection<Feature> {
    val missingFeaturesSignatures = requiredOutput.selectMissingFeatures(features)
    val missingFeatures = missingFeaturesSignatures.map {
      if (it.type.isNumerical()) {
        // Every numeric type, including Int32 and Boolean, is filled as a float NaN, e.g. a
        // missing Int64 "count" becomes float "count" = NaN.
        FeatureDeclaration.float(it.name).with(Float.NaN)
      }
      else if (it.type.isString()) {
        FeatureDeclaration.string(it.name).with("")
      }
      else {
        throw IllegalArgumentException(
          "Feature ${it.name} is missing, and its type is ${it.type}, which can't have a default value")
      }
    }
    // Supplied features pass through selectFeatures against requiredOutput, and the defaults are
    // appended after them.
    return requiredOutput.selectFeatures(features) + missingFeatures
  }
}
