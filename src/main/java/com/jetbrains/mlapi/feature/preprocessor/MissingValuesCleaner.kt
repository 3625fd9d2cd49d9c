/*
 * Replaces missing feature values with configured defaults and can add a boolean
 * "<name>_is_undefined" flag per feature, driven by a map of per-name rules. A value counts as
 * missing when it is a null feature, or a floating value that is NaN or infinite and the rule for
 * its name opts in. preprocessFeatures transforms each supplied feature, then adds defaults for
 * ruled names absent from the input. Both parts are filtered to what requiredOutput selects.
 * deduceRequiredInput works the other way, mapping required output signatures back to the input
 * signatures that produce them.
 */
package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.PrimitiveFeatureDeclaration

/**
 * Appended to a feature name to build the flag name, so "x" yields "x_is_undefined".
 */
private const val IS_UNDEFINED_SUFFIX = "_is_undefined"

class MissingValuesCleaner(
  private val rules: Map<String, MissingValuesCleaningRules>,
) : FeaturePreprocessor {
  private fun declarationIsUndefined(name: String): PrimitiveFeatureDeclaration<Boolean> = FeatureDeclaration.boolean("${name}${IS_UNDEFINED_SUFFIX}")

  /**
   * Without a rule, NaN and infinity are kept as values, but a null feature is still missing.
   */
  private fun isMissing(feature: Feature): Boolean {
    val rules = rules[feature.name]
    val nanIsMissing = rules?.nanIsMissing ?: false
    val infinityIsMissing = rules?.infinityIsMissing ?: false
    return if (feature is Feature.Floating) {
      (nanIsMissing && feature.floatingAsString.toFloat().isNaN()) ||
        (infinityIsMissing && feature.floatingAsString.toFloat().isInfinite())
    }
    else {
      feature is Feature.Null
    }
  }

  /**
   * A missing value becomes the default, followed by a true flag. A present value gets a false
   * flag before it when the rule asks for flags. Without a rule, a missing value is an error.
   */
  private fun transform(feature: Feature): Collection<Feature> {
    val result = mutableListOf<Feature>()
    val rules = rules[feature.name]
    if (isMissing(feature)) {
      if (rules == null) {
        throw IllegalArgumentException("Feature $feature's value is missing, but it does not have any rules for cleaning missing values")
      }
      // The default is checked with the same rule, so a NaN default with nanIsMissing set is
      // rejected.
      if (isMissing(rules.defaultValue)) {
        throw IllegalArgumentException("Feature '${feature.name}' is missing, and it has a default value (which is ${rules.defaultValue}), but it's missing (null, infinity, or a nan)")
      }
      result.add(rules.defaultValue)
      if (rules.addUndefined) {
        result.add(declarationIsUndefined(feature.name).with(true))
      }
    }
    else {
      val fillUndefined = rules?.addUndefined ?: false
      if (fillUndefined) {
        result.add(declarationIsUndefined(feature.name).with(false))
      }
      result.add(feature)
    }
    return result
  }

  /**
   * Lists the signatures this cleaner can emit for one input signature, with the flag signature
   * last when flags are on.
   */
  private fun getOutputFeatures(feature: FeatureSignature): Collection<FeatureSignature> {
    val rules = rules[feature.name] ?: return listOf(feature)
    val list = mutableListOf<FeatureSignature>()
    if (!isMissing(rules.defaultValue)) {
      // If the default is usable, the input's non-nullable form is combined with the default's
      // signature, since the output can hold either.
      list.add(feature.asNonNullable?.united(rules.defaultValue.signature) ?: rules.defaultValue.signature)
    }
    else {
      list.add(feature)
    }
    if (rules.addUndefined) {
      list.add(declarationIsUndefined(feature.name))
    }
    return list
  }

  /**
   * The returned set is a view that calls getOutputFeatures each time it is queried, rather than
   * precomputing anything.
   */
  override fun deduceRequiredInput(requiredOutput: FeatureSet): FeatureSet {
    return object : FeatureSet {
      override fun contains(signature: FeatureSignature): Boolean {
        // Flags are produced here, so they are never needed as input.
        if (isUndefined(signature)) return false
        val possibleOutput = getOutputFeatures(signature)
        return requiredOutput.selectSignatures(possibleOutput).isNotEmpty()
      }

      override fun selectMissingSignatures(provided: Collection<FeatureSignature>): Collection<FeatureSignature> {
        // The signatures still missing from the output are reported in input terms. A missing flag
        // turns into its default's signature, and duplicates are removed by name.
        val possibleOutput = provided.flatMap(::getOutputFeatures)
        return requiredOutput.selectMissingSignatures(possibleOutput)
          .map { asNonUndefined(it) }
          .distinctBy { it.name }
      }

      // maps an "_is_undefined" signature back to the signature of the default value it was derived from
      private fun asNonUndefined(signature: FeatureSignature): FeatureSignature {
        return if (isUndefined(signature)) {
          rules[signature.name.substringBeforeLast(IS_UNDEFINED_SUFFIX)]!!.defaultValue.signature
        }
        else {
          signature
        }
      }

      /**
       * Both the suffix and a rule for the base name are required. This lets the !! lookup in
       * asNonUndefined succeed, and a plain feature that merely ends in the suffix stays ordinary.
       */
      private fun isUndefined(signature: FeatureSignature) =
        signature.name.endsWith(IS_UNDEFINED_SUFFIX) && rules.containsKey(signature.name.substringBeforeLast(IS_UNDEFINED_SUFFIX))
    }
  }

  override fun preprocessFeatures(features: Collection<Feature>, requiredOutput: FeatureSet): Collection<Feature> {
    val inputFeatureNames = features.map { it.name }.toSet()
    val existingFeatures = FeatureSet.selectOnlyFrom(
      features.flatMap(::transform),
      requiredOutput
    )
    // Names that have a rule but no input feature get their default and a true flag. For example,
    // an empty input with a flagged rule for "x" gives x=default and x_is_undefined=true.
    val missingRules = rules.filter { it.key !in inputFeatureNames }
    val missingFeatures = FeatureSet.selectOnlyFrom(
      missingRules.flatMap { (name, rules) ->
        buildList {
          add(rules.defaultValue)
          if (rules.addUndefined) add(declarationIsUndefined(name).with(true))
        }
      },
      requiredOutput
    )
    return existingFeatures + missingFeatures
  }
}
