package com.jetbrains.mlapi.logs

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.FeatureValueType
import com.jetbrains.mlapi.feature.PrimitiveType

/**
 * Represents a single object feature with different elements.
 *
 * For example:
 *
 * ```
 * object Node {
 *   val A = measurement("aMeasure")
 *   val B = categorical("aCategory")
 * }
 *
 * val Nested = objectFeature("nodeObject", Node.A, Node.B)
 * ```
 *
 * This allows something like:
 *
 * ```
 * Prediction.with(
 *   ...
 *   Nested with listOf(Node.A of 42, Node.B of color)
 * )
 * ```
 */
class ObjectFeatureDeclaration(
    name: String,
    override val signatures: List<FeatureSignature>,
    logsMetadata: LogsMetadata? = null,
) : ObjectDeclaration<Feature>(
    name,
    signatures.map { it.type }.united(),
    logsMetadata,
) {
    // Values must each match one of the declared signatures; order and count are not checked here.
    override fun with(value: List<Feature>): Feature.Object {
        requireConsistentTypes(value)
        return ObjectFeature(this, value)
    }

    // Signatures whose non-nullable form is null are dropped, so the result may have fewer
    // elements than the original.
    override val asNonNullable: ObjectFeatureDeclaration
        get() = ObjectFeatureDeclaration(name, signatures.mapNotNull { it.asNonNullable }, logsMetadata)

    // Keeps the signatures as they are, including any nullable ones.
    override fun withName(newName: String): ObjectFeatureDeclaration =
        ObjectFeatureDeclaration(newName, signatures, logsMetadata)

    companion object {
        /**
         * Tries to find a single [FeatureValueType] that represents values of the given collection of types.
         * An empty collection yields [PrimitiveType.Null].
         */
        private fun Collection<FeatureValueType>.united(): FeatureValueType =
            reduceOrNull { acc, next -> acc.united(next) } ?: PrimitiveType.Null
    }
}
