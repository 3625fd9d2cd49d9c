/*
 * Holds a float array as an embedding feature together with its declaration. Arrays compare by
 * identity by default, so equality, hash and text are rewritten here to use the array contents.
 */
package com.jetbrains.mlapi.feature

/**
 * Default [Feature.FloatEmbedding] interface implementation
 */
data class FloatEmbeddingFeatureHolder(
  override val floatArray: FloatArray,
  override val signature: FeatureDeclaration<FloatArray>
) : EmbeddingFeatureHolder<FloatArray>(floatArray, PrimitiveFeatureFactory.floatEmbedding), Feature.FloatEmbedding {

  override fun getLength() = floatArray.size

  override fun getFloatsAsStrings() = floatArray.map { it.toString() }

  /**
   * The parent's check must also hold. Beyond that, the arrays must have equal elements, not
   * merely be the same array object.
   */
  override fun equals(other: Any?): Boolean =
    super.equals(other)
      && other is FloatEmbeddingFeatureHolder
      && floatArray.contentEquals(other.floatArray)

  /**
   * Mixes the content hash into the parent hash, so arrays that are equal by content give equal
   * hashes.
   */
  override fun hashCode(): Int = super.hashCode() + 31 * floatArray.contentHashCode()

  override fun toString(): String {
    return "FloatEmbeddingFeatureHolder(floatArray=${floatArray.contentToString()}, signature=$signature)"
  }
}
