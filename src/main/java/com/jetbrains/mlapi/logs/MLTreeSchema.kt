package com.jetbrains.mlapi.logs

import com.jetbrains.mlapi.feature.FeatureDeclaration

/**
 * Defines the "structure" of the tree's features.
 *
 * Each inner array in [treeFeatures] is the features of one level of the tree.
 * That is, for a tree shape like this:
 *  ```
 *           Root
 *           /  \
 *        Left  Right
 *       /       \
 *     etc       etc
 *  ```
 * The levels are Root, Left/Right, ....
 *
 * [treeAnalysis] is, for every node, a list of features that "describe" this node.
 * This is different from features like _age_, _height_, _color_ that are just features of a node as an object.
 * These features are more specific to a node as a node of the tree.
 */
class MLTreeSchema private constructor(
    val treeFeatures: List<List<FeatureDeclaration<*>>>,
    val treeAnalysis: List<List<FeatureDeclaration<*>>>,
) {
    init {
        // Each level in treeAnalysis pairs with the level at the same index in treeFeatures, so
        // the counts must match; an empty schema (zero levels on both sides) passes.
        require(treeAnalysis.size == treeFeatures.size) {
            """
        Number of levels in treeAnalysis must be the same as in treeFeatures.
        Currently, treeAnalysis has ${treeAnalysis.size} levels, but treeFeatures has ${treeFeatures.size}.
      """.trimIndent()
        }
    }

    companion object {
        /**
         * Every declaration is replaced by its non-nullable form before the schema is built, so
         * the stored lists never hold nullable declarations. Being internal, this is the only way
         * to build a schema outside the class.
         */
        internal fun create(
            treeFeatures: List<List<FeatureDeclaration<*>>>,
            treeAnalysis: List<List<FeatureDeclaration<*>>>,
        ): MLTreeSchema =
            MLTreeSchema(
                treeFeatures = treeFeatures.map { featuresPerLevel -> featuresPerLevel.map { it.asNonNullable } },
                treeAnalysis = treeAnalysis.map { analysisPerLevel -> analysisPerLevel.map { it.asNonNullable } },
            )
    }
}
