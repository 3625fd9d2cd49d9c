/*
 * Holds one JSON floating-point number as raw text and exposes it as both a float and a double
 * feature. The text is parsed on each read of floatValue or doubleValue, while floatingAsString
 * returns it unchanged. Every instance's signature uses one shared union of Float and Double.
 */
package com.jetbrains.mlapi.feature.json

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.PrimitiveType
import com.jetbrains.mlapi.feature.UnionFeatureSignature
import com.jetbrains.mlapi.feature.UnionType

class JsonFloatingFeature(name: String, private val content: String) : Feature.Float, Feature.Double {

    override val signature: FeatureSignature = UnionFeatureSignature(
            name, FLOATING_TYPE
    )

    /**
     * Malformed content throws NumberFormatException on this read, not at construction.
     */
    override val floatValue get() = content.toFloat()

    override val doubleValue get() = content.toDouble()

    override val floatingAsString: String
        get() = content

    /**
     * Narrows the return type so callers keep the concrete class after renaming.
     */
    override fun withName(newName: String): JsonFloatingFeature {
        return JsonFloatingFeature(newName, content)
    }

    override fun toString(): String {
        return "$name(json-floating)='$content'"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as JsonFloatingFeature

        // The raw text is compared, so "1.0" and "1.00" are unequal even though they parse to the
        // same number.
        if (content != other.content) return false
        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + signature.hashCode()
        return result
    }

    companion object {
        private val FLOATING_TYPE: UnionType = UnionType(
            PrimitiveType.Float,
            PrimitiveType.Double
        )
    }

}
