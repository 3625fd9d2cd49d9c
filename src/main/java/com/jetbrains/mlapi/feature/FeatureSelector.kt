/*
 * Checks a provider's computed features against a fixed list of declarations and a required output
 * set, and returns them in normalized form. selectFeatureList runs these steps in order: it
 * rejects duplicates, drops or rejects features that were not requested, rejects undeclared ones,
 * adds null holders for absent nullable features, then fails if a declared required feature is
 * still absent. Each violation throws IllegalArgumentException through require. The policy's
 * tolerateRedundantFeatures and putNullImplicitly flags relax two of these checks.
 */
package com.jetbrains.mlapi.feature

class FeatureSelector(private val featureDeclarations: List<FeatureDeclaration<*>>,
                      private val featureComputationPolicy: FeatureComputationPolicy =
                          FeatureComputationPolicy.DEFAULT) {

  fun selectFeatureList(computedFeatures: Iterable<Feature>,
                        requiredOutput: FeatureSet): Collection<Feature> {

    val redundanciesFreeFeatures = removeRedundantFeatures(requiredOutput, computedFeatures)

    // 1. Ensure that all features are declared (so that no junk features are computed accidentally)
    requireDeclared(redundanciesFreeFeatures)

    // 2. Add null features automagically
    val result = fillNulls(redundanciesFreeFeatures, requiredOutput)

    // 3. Ensure that all declared (and required) features have been provided
    // by this point, some "missing" features should be null, but not absent

    val missing = requiredOutput.selectMissingFeatures(result)
    // Missing features that are not declared are ignored here, although the message below lists
    // every missing feature.
    val knownAndMissing = missing.filter { it in featureDeclarations }

    require(knownAndMissing.isEmpty()) {
      """
      Some features were expected, but were not computed:
        ${missing}
    """.trimIndent()
    }

    return result
  }

  private fun fillNulls(providedFeatures: Iterable<Feature>, requiredOutput: FeatureSet): List<Feature> {
    val result = providedFeatures.toMutableList()
    for (feature in featureDeclarations) {
      // Skips declarations that were already provided or were not requested; any other declaration
      // must be nullable and allowed by policy. Example: a requested nullable declaration "x" that
      // is absent, with putNullImplicitly true, gets NullFeatureHolder(x) appended.
      if (providedFeatures.anyMatches(feature) || feature !in requiredOutput) {
        continue
      }

      require(feature.isNullable) {
        """
        Feature $feature should have been computed
         
         !!! Solution: If your feature is actually nullable, then declare $feature as nullable, by adding `.nullable()` to the declaration.
             Then, either pass the `null` value explicitly to the result, or set `FeatureComputationPolicy.putNullImplicitly` to true.

      """.trimIndent()
      }

      require(featureComputationPolicy.putNullImplicitly) {
        """
        Feature $feature should have been computed.
        It is nullable, but any value is missing.
        
        !!! Solution: Either pass the `null` value to the result explicitly,
            or set `FeatureComputationPolicy.putNullImplicitly` to true
  
      """.trimIndent()
      }

      result.add(NullFeatureHolder(feature))
    }

    return result
  }

  private fun removeRedundantFeatures(requiredOutput: FeatureSet,
                                      computedFeaturesWithRedundancies: Iterable<Feature>): List<Feature> {

    // Duplicates are grouped by name across all computed features before filtering, so a repeated
    // feature that was not requested still fails.
    val duplicates = computedFeaturesWithRedundancies
      .groupBy { it.name }
      .filterValues { it.size > 1 }

    require(duplicates.isEmpty()) {
      """
      $this has produced duplicate features:
        ${duplicates}
    """.trimIndent()
    }

    return computedFeaturesWithRedundancies
            .mapNotNull {
              // Membership is tested by signature; an unrequested feature is dropped if tolerated
              // and rejected otherwise.
              val isDeclared = it.signature in requiredOutput

              require(isDeclared || featureComputationPolicy.tolerateRedundantFeatures) {
                """
              Feature $it must not have been computed.

                !!! Solution: You could set FeatureComputationPolicy.tolerateRedundantFeatures to true, if this provider computes lightweight features,
                and redundantly computed features could be tolerated.

            """.trimIndent()
              }

              return@mapNotNull if (!isDeclared) null else it
            }
  }

  private fun requireDeclared(computedFeatures: List<Feature>) {
    for (feature in computedFeatures) {
      // Runs after filtering, so only requested features are checked against the declarations.
      require(feature.isDeclaredBy(featureDeclarations)) {
        "Feature $feature has been computed, but was not declared by $featureDeclarations"
      }
    }
  }
}
