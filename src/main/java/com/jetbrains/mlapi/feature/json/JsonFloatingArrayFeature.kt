/*
 * Wraps a list of JSON floating-point elements as an embedding that can be read as float or
 * double. Each element keeps its number text. The float array, double array and string list are
 * rebuilt from that text on every read, so parsing happens per access rather than at construction.
 * The signature's type is a union of float and double embeddings sized to the element count.
 */
package com.jetbrains.mlapi.feature.json

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.PrimitiveType
import com.jetbrains.mlapi.feature.UnionFeatureSignature
import com.jetbrains.mlapi.feature.UnionType

class JsonFloatingArrayFeature(name: String, val elements: List<JsonFeature.Floating>) :
        Feature.FloatEmbedding, Feature.DoubleEmbedding {

    override val signature: FeatureSignature =
        UnionFeatureSignature(name, floatingArrayType(elements))

    /**
     * Fixed at construction from the list passed in; the list is stored as given.
     */
    override val length: Int = elements.size

    /**
     * A number text that doesn't parse throws NumberFormatException here, at read time, not when
     * the feature is built.
     */
    override val floatArray: FloatArray
        get() = elements.map { it.numberString.toFloat() }.toFloatArray()
    override val floatsAsStrings: List<String>
        get() = elements.map { it.numberString }

    override val doubleArray: DoubleArray
        get() = elements.map { it.numberString.toDouble() }.toDoubleArray()

    override fun withName(newName: String): Feature {
        // The renamed feature shares the same element list.
        return JsonFloatingArrayFeature(newName, elements)
    }

    override fun toString(): String {
        return "$name(json-floating-array)=$elements"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as JsonFloatingArrayFeature

        if (elements != other.elements) return false
        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        var result = elements.hashCode()
        // Mixes in the signature hash with multiplier 31, over the same two fields that equals
        // compares.
        result = 31 * result + signature.hashCode()
        return result
    }

    companion object {
        /**
         * For example, three elements give Union[EmbeddingFloat(3) | EmbeddingDouble(3)].
         */
        private fun floatingArrayType(elements: List<JsonFeature.Floating>) : UnionType =
            UnionType(
                PrimitiveType.EmbeddingFloat(elements.size),
                PrimitiveType.EmbeddingDouble(elements.size)
            )
    }
}
