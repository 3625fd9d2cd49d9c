package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.FeatureSignature

/**
 * @param mapping mappings of categorical input names to categories and their statistics.
 * @param globalMean the expected average value of the result of accessing the input
 * when the result is not among the categories of [mapping],
 * and also the fallback value for categories with at most one occurrence.
 */
class LeaveOneOutEncoder(
    mapping: Map<String, Map<String, CategoryStats>>,
    private val globalMean: Float
) : FeatureTransformer(mapping.keys.map { FeatureDeclaration.string(it) }) {
    // Each string input is replaced by a float feature of the same name.
    private val output = mapping.keys.map { FeatureDeclaration.float(it) }
    private val levelMeans = mapping.mapValues { (_, categoryMap) ->
        categoryMap.mapValues { (_, stats) ->
            if (stats.count > 1f) {
                // For example, sum 6 over count 3 gives 2.0; a count of one or less would leave
                // the row's own target in the mean, so it falls back.
                stats.sum / stats.count
            } else {
                // Categories with at most one occurrence fall back to the global mean.
                globalMean
            }
        }
    }

    override fun getOutput(): Collection<FeatureSignature> =
        output

    // An unknown input name or category yields globalMean instead of failing.
    override fun transformFeature(feature: Feature, requiredOutput: FeatureSet): Collection<Feature> {
        val featureName = feature.name
        val category = feature.asStringFeature.stringValue

        val meanValue: Float =
            levelMeans[featureName]?.get(category) ?: globalMean

        // The result is empty when the float output is not required.
        return requiredOutput.selectFeatures(
            listOf(FeatureDeclaration.float(featureName) with meanValue)
        )
    }
}
