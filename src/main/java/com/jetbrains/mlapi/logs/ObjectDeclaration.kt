package com.jetbrains.mlapi.logs

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.FeatureValueType
import com.jetbrains.mlapi.feature.isDeclaredBy

/**
 * Represents a composite feature with a predefined list of possible elements.
 *
 * For example:
 *
 * ```
 * object Edge {
 *  val Color = categorical("edgeColor")
 *  val ToWhom = int("edgeToWhom")
 * }
 *
 * val Edges = objectArray("edges", object.signatures)
 * ```
 *
 * This allows something like:
 *
 * ```
 * edges(listOf(
 *   Edge.with(Color of Red, ToWhom of 1),
 *   Edge.with(Color of Green, ToWhom of 2),
 *   )
 * )
 * ```
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class ObjectDeclaration<T : Feature> internal constructor(
    name: String,
    type: FeatureValueType,
    logsMetadata: LogsMetadata? = null,
) : FeatureDeclaration<List<T>>(name, type, logsMetadata) {
    abstract override val asNonNullable: ObjectDeclaration<T>

    abstract val signatures: List<FeatureSignature>

    /**
     * Fails on the first call with any value not declared by signatures, and the message lists
     * every offending value, not just the first.
     */
    protected fun requireConsistentTypes(values: List<T>) =
        require(values.all { it.isDeclaredBy(signatures) }) {
            "Invalid feature values for object feature '$name'. " +
                "All values must match their declared signatures, but got:" +
                values.filter { !it.isDeclaredBy(signatures) }
        }

    @Suppress("DuplicatedCode")
    override fun equals(other: Any?): Boolean {
        // The base comparison runs first; only then are the signatures compared, so two object
        // declarations that share name and type but differ in elements are not equal.
        if (!super.equals(other)) return false

        if (other !is ObjectDeclaration<*>) return false

        if (signatures != other.signatures) return false

        return true
    }

    @Suppress("DuplicatedCode")
    override fun hashCode(): Int {
        var result = super.hashCode()
        // Mixes signatures into the hash in the same way equals compares them, keeping equal
        // declarations' hashes equal.
        result = 31 * result + signatures.hashCode()
        return result
    }

    /**
     * Metadata is left out of the text when it is null.
     */
    override fun toString(): String = "$name(${signatures}${logsMetadata ?: ""})"
}
