/*
 * Models an empty JSON array as a feature that can be read as an int32, int64, double or float
 * embedding, since zero elements fit each kind. The signature pairs the name with a shared union
 * of zero-length embedding types. Every array and string view is empty, and renaming builds a new
 * instance.
 */
package com.jetbrains.mlapi.feature.json

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.PrimitiveType
import com.jetbrains.mlapi.feature.UnionFeatureSignature
import com.jetbrains.mlapi.feature.UnionType

class JsonEmptyArrayFeature(name: String) :
    Feature.Int32Embedding,
    Feature.Int64Embedding,
    Feature.DoubleEmbedding,
    Feature.FloatEmbedding {

    override val signature: FeatureSignature =
        UnionFeatureSignature(name, EMPTY_ARRAY_TYPE)

    override val length: Int
        get() = 0

    /**
     * The primitive arrays are allocated once per instance, while the string lists are built anew
     * on each read.
     */
    override val int64Array: LongArray = longArrayOf()
    override val doubleArray: DoubleArray = doubleArrayOf()
    override val floatsAsStrings: List<String>
        get() = listOf()

    override val floatArray: FloatArray = floatArrayOf()
    override val int32Array: IntArray = intArrayOf()
    override val integersAsStrings: List<String>
        get() = listOf()

    override fun withName(newName: String): Feature {
        return JsonEmptyArrayFeature(newName)
    }

    override fun toString(): String {
        return "$name(json-empty-array)=[]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as JsonEmptyArrayFeature

        // Length is always 0 on both sides, so equality in effect rests on the signatures alone.
        if (length != other.length) return false
        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        // With length fixed at 0 this gives 31 * 0 + signature hash, which is simply the
        // signature's hash.
        var result = length
        result = 31 * result + signature.hashCode()
        return result
    }

    companion object {
        /**
         * One instance is shared by all empty-array features. Each member has length 0, matching
         * the `length` property.
         */
        private val EMPTY_ARRAY_TYPE: UnionType = UnionType(
            PrimitiveType.EmbeddingDouble(0),
            PrimitiveType.EmbeddingFloat(0),
            PrimitiveType.EmbeddingInt64(0),
            PrimitiveType.EmbeddingInt32(0)
        )
    }
}
