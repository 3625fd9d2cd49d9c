/*
 * Holds one JSON integer as its raw text and exposes it as both an Int32 and an Int64 feature
 * under one union signature. The text is parsed again on each read, and equality and hashing use
 * the text together with the signature.
 */
package com.jetbrains.mlapi.feature.json

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.PrimitiveType
import com.jetbrains.mlapi.feature.UnionFeatureSignature
import com.jetbrains.mlapi.feature.UnionType

class JsonIntegerFeature(name: String, private val content: String) : Feature.Int32, Feature.Int64 {
  companion object {
    private val INTEGER_TYPE = UnionType(PrimitiveType.Int32, PrimitiveType.Int64)
  }

  override val signature: FeatureSignature = UnionFeatureSignature(name, INTEGER_TYPE)

  /**
   * Text such as "3000000000" makes toInt throw NumberFormatException here, while int64Value
   * parses it.
   */
  override val int32Value: Int
    get() = content.toInt()

  override fun getIntegerAsString(): String {
    return content
  }

  override val int64Value: kotlin.Long
    get() = content.toLong()

  /**
   * The raw text is carried over unchanged; only the signature name differs.
   */
  override fun withName(newName: String): Feature {
    return JsonIntegerFeature(newName, content)
  }

  override fun toString(): String {
    return "$name(json-integer)='$content'"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JsonIntegerFeature

    if (content != other.content) return false
    if (signature != other.signature) return false

    return true
  }

  override fun hashCode(): Int {
    var result = content.hashCode()
    result = 31 * result + signature.hashCode()
    return result
  }
}
