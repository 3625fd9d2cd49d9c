package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

/**
 * Represents a feature described using an union of different primitive features (e.g. String,Int64,Float).
 *
 * @param name        Feature name.
 * @param type        All possible types of the feature.
 * @param logsMetadata Optional metadata, applied during ML logging. See [LogsMetadata].
 */

class UnionFeatureSignature(
  name: String,
  override val type: UnionType,
  logsMetadata: LogsMetadata? = null,
) : FeatureSignature(
  name = name,
  type = type,
  logsMetadata = logsMetadata,
) {
  init {
    // One type plus Null is just a nullable type: {String, Null} is rejected here, while {String,
    // Int64, Null} is allowed.
    if (type.types.size == 2 && PrimitiveType.Null in type.types)
      require(false) { "Use FeatureDeclaration.<your type>().nullable() instead" }
  }

  override fun withName(newName: String): UnionFeatureSignature {
    return UnionFeatureSignature(newName, type, logsMetadata)
  }

  override val asNonNullable: FeatureSignature?
    get() {
      val newType = type.asNonNullable
      // Throws IllegalStateException if type.asNonNullable is not a UnionType.
      check(newType is UnionType)
      return UnionFeatureSignature(name, newType, logsMetadata)
    }
}
