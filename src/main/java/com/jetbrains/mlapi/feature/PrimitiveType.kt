/*
 * Defines the value types a feature can hold and how they compare and merge. A scalar type accepts
 * only itself, an embedding accepts the same array class with a matching or open length, and
 * united folds types into a UnionType.
 */
package com.jetbrains.mlapi.feature

/**
 * Represents primitive feature value types.
 * Only [Null] is nullable; all other primitive types are non-nullable.
 */
sealed class PrimitiveType<T> : FeatureValueType {

  override val isNullable: Boolean get() = false

  /**
   * Every type except Null is already non-nullable, so it returns itself.
   */
  override val asNonNullable: FeatureValueType? get() = this

  data object Null : PrimitiveType<Nothing>() {
    override val isNullable: Boolean get() = true

    override val asNonNullable: FeatureValueType?
      get() = null

    override fun toString(): String = "Null"
  }

  object String : PrimitiveType<kotlin.String>()
  object Int32 : PrimitiveType<Int>()
  object Int64 : PrimitiveType<Long>()
  object Float : PrimitiveType<kotlin.Float>()
  object Double : PrimitiveType<kotlin.Double>()
  object Boolean : PrimitiveType<kotlin.Boolean>()

  sealed class AnEmbedding<T> : PrimitiveType<T>() {

    /**
     * If null then length is not fixed (dynamic).
     */
    abstract val length: Int?

    override fun isSupersetOf(other: FeatureValueType): Boolean {
      // Matching lengths alone are not enough: EmbeddingInt32(3) rejects EmbeddingFloat(3).
      if (this::class != other::class) return false
      other as AnEmbedding<*>
      // A null length accepts any length, so EmbeddingFloat(null) covers EmbeddingFloat(128).
      // EmbeddingFloat(128) does not cover EmbeddingFloat(null), because 128 is not null.
      if (this.length == null) return true
      return length == other.length
    }
  }

  data class EmbeddingInt32(override val length: Int?) : AnEmbedding<IntArray>()
  data class EmbeddingInt64(override val length: Int?) : AnEmbedding<LongArray>()
  data class EmbeddingFloat(override val length: Int?) : AnEmbedding<FloatArray>()
  data class EmbeddingDouble(override val length: Int?) : AnEmbedding<DoubleArray>()

  val isEmbedding: Boolean get() = this is AnEmbedding
  override fun toString(): String = this::class.java.simpleName

  /**
   * Scalar types are singletons, so this equality reduces to identity.
   */
  override fun isSupersetOf(other: FeatureValueType): Boolean = this == other

  override fun united(other: FeatureValueType): FeatureValueType =
    when (other) {
      is PrimitiveType<*> -> UnionType.of(this, other)
      is UnionType -> UnionType.of(other.types + this)
    }
}
