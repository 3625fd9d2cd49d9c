/*
 * Pairs an array declaration with its object values; renaming rebuilds the declaration and keeps
 * the same values list.
 */
package com.jetbrains.mlapi.logs

import com.jetbrains.mlapi.feature.Feature

data class ObjectArrayFeature(
    override val signature: ObjectArrayDeclaration,
    override val values: List<Feature.Object>,
) : Feature.ObjectArray {
    override fun withName(newName: String): ObjectArrayFeature =
        ObjectArrayFeature(signature.withName(newName), values)
}
