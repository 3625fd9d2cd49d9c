/*
 * Holds one object's element values and its declaration; renaming swaps in a renamed declaration
 * and keeps the values.
 */
package com.jetbrains.mlapi.logs

import com.jetbrains.mlapi.feature.Feature

data class ObjectFeature(
    override val signature: ObjectFeatureDeclaration,
    override val values: List<Feature>,
) : Feature.Object {
    override fun withName(newName: String): Feature =
        ObjectFeature(signature.withName(newName), values)
}
