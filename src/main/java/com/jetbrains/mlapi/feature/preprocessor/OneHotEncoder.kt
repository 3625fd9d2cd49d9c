/*
 * Turns each categorical string feature into one boolean feature per listed category, true only
 * where the input value equals that category.
 */
package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.PrimitiveFeatureDeclaration

class OneHotEncoder(catFeaturesMap: Map<String, List<String>>) : FeatureTransformer(catFeaturesMap.keys.map { FeatureDeclaration.string(it) }) {
    // feature name -> category -> boolean declaration named "<feature>_<category>"
    private val outputMap: Map<String, Map<String, PrimitiveFeatureDeclaration<Boolean>>> =
        catFeaturesMap.mapValues { (featureName, catValues) ->
            catValues.associateWith { FeatureDeclaration.boolean("${featureName}_$it") }
        }

    override val output: Collection<FeatureSignature> = outputMap.values.flatMap { it.values }

    override fun transformFeature(feature: Feature, requiredOutput: FeatureSet): Collection<Feature> {
        // getValue throws if the feature's name was not a key of the constructor map.
        val declarations = outputMap.getValue(feature.name)
        // For "color" with categories [red, blue] and value "blue", this yields color_red=false
        // and color_blue=true. A value not in the list yields all false.
        val oneHotEncodedFeatures = declarations.map { (category, declaration) ->
            declaration.with(category == feature.asStringFeature.stringValue)
        }
        // Only the encoded features that requiredOutput asks for are returned.
        return requiredOutput.selectFeatures(oneHotEncodedFeatures)
    }
}
