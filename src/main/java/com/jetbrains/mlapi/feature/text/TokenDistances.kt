/*
 * Turns a pair of strings into three distance features: Hamming, Jaccard over the two character
 * sets, and Levenshtein edit count. Each feature is handed to addLazy together with requiredOutput
 * as a lambda calling the matching function with first and second.
 */
package com.jetbrains.mlapi.feature.text

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureComputationPolicy
import com.jetbrains.mlapi.feature.FeatureContainer
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureProvider
import com.jetbrains.mlapi.feature.FeatureSet

object TokenDistances : FeatureProvider<Pair<String, String>>(Features, FeatureComputationPolicy(true, true)) {
  object Features: FeatureContainer {
    /**
     * nullable() is needed because hammingDistance returns null when the lengths differ, for
     * example "ab" against "abc".
     */
    val HAMMING = FeatureDeclaration.double("hamming") { "Hamming distance between token and context entries" }.nullable()
    val JACCARD = FeatureDeclaration.double("jaccard") { "Jaccard distance between token and context entries" }
    /**
     * An integer count, unlike the two fractions above: "kitten" to "sitting" gives 3.
     */
    val LEVENSHTEIN = FeatureDeclaration.int("levenshtein") { "Levenshtein distance between token and context entries" }
  }

  override fun computeFeatures(instance: Pair<String, String>, requiredOutput: FeatureSet): List<Feature> = buildList {
    addLazy(requiredOutput, Features.HAMMING) { hammingDistance(instance.first, instance.second) }
    addLazy(requiredOutput, Features.JACCARD) { jaccardDistance(instance.first, instance.second) }
    addLazy(requiredOutput, Features.LEVENSHTEIN) { levenshteinDistance(instance.first, instance.second) }
  }
}
