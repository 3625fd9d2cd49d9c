/*
 * Holds an int array as an embedding feature together with its declaration. Arrays compare by
 * identity by default, so equality, hash and text are rewritten here to use the array contents.
 */
package com.jetbrains.mlapi.feature

/**
 * Default [Feature.Int32Embedding] interface implementation
 */
data class Int32EmbeddingFeatureHolder(
  override val int32Array: IntArray,
  override val signature: FeatureDeclaration<IntArray>
) : EmbeddingFeatureHolder<IntArray>(int32Array, PrimitiveFeatureFactory.intEmbedding), Feature.Int32Embedding {

  override fun getLength() = int32Array.size

  override fun getIntegersAsStrings() = int32Array.map { it.toString() }

  /**
   * The parent's check must also hold. Beyond that, the arrays must have equal elements, not
   * merely be the same array object.
   */
  override fun equals(other: Any?): Boolean =
    super.equals(other)
      && other is Int32EmbeddingFeatureHolder
      && int32Array.contentEquals(other.int32Array)

  /**
   * Mixes the content hash into the parent hash, so arrays that are equal by content give equal
   * hashes.
   */
  override fun hashCode(): Int = super.hashCode() + 31 * int32Array.contentHashCode()

  override fun toString(): String {
    return "Int32EmbeddingFeatureHolder(int32Array=${int32Array.contentToString()}, signature=$signature)"
  }
}
