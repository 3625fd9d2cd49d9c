/*
 * Holds a LongArray embedding with its declaration, and exposes the array's length and each
 * element as decimal text.
 */
package com.jetbrains.mlapi.feature

internal data class Int64EmbeddingFeatureHolder(
    override val int64Array: LongArray,
    override val signature: FeatureDeclaration<LongArray>
) : EmbeddingFeatureHolder<LongArray>(int64Array, PrimitiveFeatureFactory.longEmbedding),
    Feature.Int64Embedding {
    override val length: Int
        get() = int64Array.size

    override val integersAsStrings: List<String>
        get() = int64Array.map { it.toString() }

    /**
     * Generated data-class equality compares arrays by reference, so the contents are compared
     * here, and hashCode mixes in contentHashCode to match.
     */
    override fun equals(other: Any?) = super.equals(other) && other is Int64EmbeddingFeatureHolder &&
        int64Array.contentEquals(other.int64Array)
    override fun hashCode(): Int = super.hashCode() + 31 * int64Array.contentHashCode()
}
