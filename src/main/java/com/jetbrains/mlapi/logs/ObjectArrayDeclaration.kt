/*
 * Declares a feature holding a list of objects that all share one element signature; with checks
 * each object against that signature and wraps the list in an ObjectArrayFeature.
 */
package com.jetbrains.mlapi.logs

import com.jetbrains.mlapi.feature.Feature

@Suppress("MemberVisibilityCanBePrivate")
class ObjectArrayDeclaration(
    name: String,
    val elementSignature: ObjectFeatureDeclaration,
    logsMetadata: LogsMetadata? = null,
) : ObjectDeclaration<Feature.Object>(name, elementSignature.type, logsMetadata) {
    override val signatures: List<ObjectFeatureDeclaration>
        get() = listOf(elementSignature)

    override fun with(value: List<Feature.Object>): Feature.ObjectArray {
        requireConsistentTypes(value)
        return ObjectArrayFeature(this, value)
    }

    /**
     * Returns itself, leaving elementSignature as given rather than converting it.
     */
    override val asNonNullable: ObjectArrayDeclaration
        get() = this

    override fun withName(newName: String): ObjectArrayDeclaration = ObjectArrayDeclaration(newName, elementSignature, logsMetadata)
}
