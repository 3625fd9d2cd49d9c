/*
 * Computes text features for a token against its context list: how often the token occurs there,
 * averaged Hamming, Jaccard and Levenshtein distances to each entry, precision, recall and a
 * TF-IDF score. computeFeatures registers each feature through addLazy, checked against the
 * requested FeatureSet. Features holds the declarations that the provider is built from and that
 * computeFeatures refers to.
 */
package com.jetbrains.mlapi.feature.text

import com.jetbrains.mlapi.feature.FeatureComputationPolicy
import com.jetbrains.mlapi.feature.FeatureContainer
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureProvider
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.PrimitiveFeatureDeclaration

object TokenAverageDistances : FeatureProvider<TokenInContext>(
  Features, FeatureComputationPolicy(true, true)
) {
  override fun computeFeatures(instance: TokenInContext, requiredOutput: FeatureSet) = buildList {
    // An empty context yields an empty list, which also keeps every division below away from a
    // zero divisor.
    if (instance.context.isNotEmpty()) {
      addLazy(requiredOutput, Features.TOKEN_APPEARANCE_PROBABILITY) {
        // Example: token "a" with context [a, b, a, c] gives 2 / 4 = 0.5.
        instance.context.count { it == instance.token }.toDouble() / instance.context.size
      }

      addLazy(requiredOutput, Features.HAMMING) {
        // Entries for which hammingDistance returns null are dropped; if none remain, the feature
        // value is null.
        instance.context.map { hammingDistance(instance.token, it) }.filterNotNull().takeIf { it.isNotEmpty() }?.average()
      }

      addLazy(requiredOutput, Features.JACCARD) {
        instance.context.map { jaccardDistance(instance.token, it) }.average()
      }

      addLazy(requiredOutput, Features.LEVENSHTEIN) {
        instance.context.map { levenshteinDistance(instance.token, it) }.average()
      }

      addLazy(requiredOutput, Features.TOKEN_PRECISION) {
        val truePositives = instance.context.count { it == instance.token }
        val falsePositives = instance.context.size - truePositives
        // The sum of truePositives and falsePositives equals the context size, so this gives the
        // same ratio as TOKEN_APPEARANCE_PROBABILITY.
        if (truePositives + falsePositives > 0) truePositives.toDouble() / (truePositives + falsePositives) else 0.0
      }

      addLazy(requiredOutput, Features.TOKEN_RECALL) {
        val truePositives = instance.context.count { it == instance.token }
        val possiblePositives = instance.context.size
        // This divides by the same size, so the result matches the precision value above.
        if (possiblePositives > 0) truePositives.toDouble() / possiblePositives else 0.0
      }

      addLazy(requiredOutput, Features.TF_IDF_SCORE) {
        calculateTfIdfScore(instance.token, instance.context)
      }
    }
  }

  object Features : FeatureContainer {
    val TOKEN_APPEARANCE_PROBABILITY: PrimitiveFeatureDeclaration<Double> =
      FeatureDeclaration.double(
        "token_appearance_probability"
      ) { "Probability of token appearance in the context" }

    /**
     * Declared nullable because the Hamming average can be null when no entry yields a distance.
     */
    val HAMMING = FeatureDeclaration.double(
      "hamming"
    ) {
      "Hamming distance between token and context entries"
    }.nullable()

    val JACCARD: PrimitiveFeatureDeclaration<Double> = FeatureDeclaration.double(
      "jaccard"
    ) {
      "Jaccard distance between token and context entries"
    }

    val LEVENSHTEIN =  FeatureDeclaration.double(
      "levenshtein"
    ) {
      "Levenshtein distance between token and context entries"
    }

    val TOKEN_PRECISION = FeatureDeclaration.double(
      "token_precision"
    ) {
      "Precision of the token within the context"
    }

    val TOKEN_RECALL = FeatureDeclaration.double(
      "token_recall"
    ) {
      "Recall of the token within the context"
    }

    val TF_IDF_SCORE = FeatureDeclaration.double(
      "tf_idf_score"
    ) {
      "TF-IDF score of the token within the context"
    }
  }
}
