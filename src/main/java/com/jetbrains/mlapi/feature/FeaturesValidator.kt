/*
 * Checks that a row, or a batch of rows, of reported features matches the expected feature set,
 * and throws IllegalArgumentException when it does not. Each public check runs validateRow, which
 * gathers missing, redundant and duplicated features into a Result. validateBatch keeps only the
 * failing rows, keyed by index. The only shared state is the expected set, fixed at construction.
 */
package com.jetbrains.mlapi.feature

/**
 * The validator that ensures the correctness of the features reported by ML-enabled code
 * TODO: It doesn't check the features conversions on a row
 */
internal class FeaturesValidator(private val inputFeatures: FeatureSet) {
  internal data class Result(
    val missingFeatures: Collection<FeatureSignature>,
    val redundantFeatures: Collection<Feature>,
    val duplicatedFeatures: Map<String, List<Feature>>
  ) {
    /**
     * A row counts as valid only when all three collections are empty.
     */
    fun isValid(): Boolean = missingFeatures.isEmpty() && redundantFeatures.isEmpty() && duplicatedFeatures.isEmpty()

    override fun toString(): String {
      val list = mutableListOf<String>()
      if (missingFeatures.isNotEmpty()) list.add("Missing: $missingFeatures")
      if (redundantFeatures.isNotEmpty()) list.add("Redundant: $redundantFeatures")
      if (duplicatedFeatures.isNotEmpty()) list.add("Duplicated: $duplicatedFeatures")
      // Each non-empty category becomes its own "- " line. If the result is valid, the text is
      // empty.
      return list.joinToString("\n") { "- $it" }
    }
  }

  fun requireValidRow(features: Collection<Feature>) {
    val validationInfo = validateRow(features)
    require(validationInfo.isValid()) { "ML model has received inconsistent feature set: \n $validationInfo" }
  }

  fun requireValidBatch(featuresBatch: List<Collection<Feature>>) {
    val validationInfo = validateBatch(featuresBatch)
    // An empty map means every row passed. Otherwise each failing row is listed as "Row #i: ...".
    require(validationInfo.isEmpty()) {
      "ML model has received inconsistent feature set: \n " + validationInfo.entries.joinToString("\n") { (rowI, info) -> "Row #$rowI: $info" }
    }
  }

  private fun validateRow(features: Collection<Feature>): Result {
    val missing = inputFeatures.selectMissingFeatures(features)
    val redundant = inputFeatures.selectFeaturesNotFromThis(features)

    // Duplicates are grouped by name, and single occurrences are dropped. For example, features
    // named x, y and x give {x=[both x features]}.
    val duplicated = features
      .groupBy { it.name }
      .filter { it.value.size > 1 }

    return Result(missing, redundant, duplicated)
  }

  private fun validateBatch(featuresBatch: List<Collection<Feature>>): Map<Int, Result> =
    featuresBatch
      .withIndex()
      .mapNotNull { (rowI, itemFeatures) ->
        val validationResult = validateRow(itemFeatures)
        // Indices come from withIndex before filtering, so they are positions in the original
        // list. If row 2 of three fails, its key is 2.
        if (validationResult.isValid()) null
        else rowI to validationResult
      }
      .toMap()
}

/**
 * Builds a fresh validator on each call.
 */
fun FeatureSet.validateRow(features: Collection<Feature>) = FeaturesValidator(this).requireValidRow(features)

fun FeatureSet.validateBatch(featuresBatch: List<Collection<Feature>>) = FeaturesValidator(this).requireValidBatch(featuresBatch)
