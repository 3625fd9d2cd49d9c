/*
 * Holds a double-array embedding and its declaration; the length and string forms are derived from
 * the array.
 */
package com.jetbrains.mlapi.feature

data class DoubleEmbeddingFeatureHolder(
    override val doubleArray: DoubleArray,
    override val signature: FeatureDeclaration<DoubleArray>,
) : Feature.DoubleEmbedding, EmbeddingFeatureHolder<DoubleArray>(
    doubleArray,
    PrimitiveFeatureFactory.doubleEmbedding,
) {
    override val length
        get() = doubleArray.size

    override val floatsAsStrings
        get() = doubleArray.map {
            it.toString()
        }

    /**
     * Arrays compare by identity under plain equals, so contents are checked with contentEquals on
     * top of the base check.
     */
    override fun equals(other: Any?): kotlin.Boolean {
        return super.equals(other) && other is DoubleEmbeddingFeatureHolder && doubleArray.contentEquals(other.doubleArray)
    }

    override fun hashCode(): Int {
        return super.hashCode() + 31 * doubleArray.contentHashCode()
    }
}
