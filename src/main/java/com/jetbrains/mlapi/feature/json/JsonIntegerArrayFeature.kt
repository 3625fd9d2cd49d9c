/*
 * Wraps a list of JSON integers, kept as their number strings, as one feature that can be read
 * either as a 32-bit or as a 64-bit integer embedding under a union signature. The strings are
 * parsed again on each array read, so no typed array is cached, and equality and hashing combine
 * the elements with the signature.
 */
package com.jetbrains.mlapi.feature.json

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.PrimitiveType
import com.jetbrains.mlapi.feature.UnionFeatureSignature
import com.jetbrains.mlapi.feature.UnionType

class JsonIntegerArrayFeature(name: String,
                              val elements: List<JsonFeature.Integer>) : Feature.Int32Embedding,
                                                                         Feature.Int64Embedding {
  companion object {
    /**
     * Both embedding types get the list size as width, so three elements give a union of a 3-wide
     * Int32 and a 3-wide Int64 embedding.
     */
    private fun integerArrayType(elements: List<JsonFeature.Integer>) =
      UnionType(PrimitiveType.EmbeddingInt32(elements.size), PrimitiveType.EmbeddingInt64(elements.size))
  }

  override val signature: FeatureSignature = UnionFeatureSignature(name, integerArrayType(elements))

  override val length: kotlin.Int = elements.size

  /**
   * toInt throws NumberFormatException for a value outside the Int range, such as 3000000000,
   * which getInt64Array still returns.
   */
  override fun getInt32Array() = elements.map { it.numberString.toInt() }.toIntArray()

  override fun getInt64Array() = elements.map { it.numberString.toLong() }.toLongArray()

  override fun withName(newName: String): Feature = JsonIntegerArrayFeature(newName, elements)

  override fun getIntegersAsStrings() = elements.map { it.numberString }

  override fun toString() = "$name(json-integer-array)=$elements"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JsonIntegerArrayFeature

    if (elements != other.elements) return false
    if (signature != other.signature) return false

    return true
  }

  override fun hashCode(): Int {
    var result = elements.hashCode()
    result = 31 * result + signature.hashCode()
    return result
  }
}
