/*
 * Runs preprocessors in order, feeding each one's output to the next. Required feature sets are
 * deduced backwards from the final required output, so each stage is asked for exactly what the
 * stage after it needs.
 */
package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet

import kotlin.sequences.Sequence

/**
 * Chains multiple feature preprocessors:
 * the output of each preprocessor is passed as input to the next one
 */
class FeaturePreprocessorsChain(val first: FeaturePreprocessor,
                                val others: List<FeaturePreprocessor>) : FeaturePreprocessor {

  override fun deduceRequiredInput(requiredOutput: FeatureSet): FeatureSet {
    // Walks the other preprocessors from last to first, turning each stage's required output into
    // its required input.
    val lastRequiredInput = others.reversed().fold(requiredOutput) { acc, p -> p.deduceRequiredInput(acc) }
    return first.deduceRequiredInput(lastRequiredInput)
  }

  override fun preprocessFeatures(features: Collection<Feature>, requiredOutput: FeatureSet): Collection<Feature> {
    return preprocessorsSequence(requiredOutput)
      .fold(features) { acc, (pre, out) -> pre.preprocessFeatures(acc, out) }
  }

  override fun preprocessFeaturesBatch(featuresBatch: List<Collection<Feature>>, requiredOutput: FeatureSet): List<Collection<Feature>> {
    return preprocessorsSequence(requiredOutput)
      .fold(featuresBatch) { acc, (pre, out) -> pre.preprocessFeaturesBatch(acc, out) }
  }

  /**
   * Pairs each preprocessor with its required output; both sequences have others.size + 1 entries.
   */
  private fun preprocessorsSequence(requiredOutput: FeatureSet): Sequence<Pair<FeaturePreprocessor, FeatureSet>> {
    val allPreprocessors = sequenceOf(first) + others.asSequence()
    return allPreprocessors.zip(requiredOutputs(requiredOutput).asSequence())
  }

  /**
   * For stages A, B, C and output O, this builds [O, C's input, B's input] and reverses it to [B's
   * input, C's input, O], which lines up by index with A, B, C.
   */
  private fun requiredOutputs(requiredOutput: FeatureSet): List<FeatureSet> {
    val requiredInputs = mutableListOf(requiredOutput)
    others.reversed().forEach { requiredInputs.add(it.deduceRequiredInput(requiredInputs.last())) }
    return requiredInputs.reversed()
  }
}
