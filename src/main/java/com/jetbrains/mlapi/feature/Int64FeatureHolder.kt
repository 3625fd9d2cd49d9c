/*
 * Pairs a Long value with its declaration; renaming rebuilds the feature through the long factory.
 */
package com.jetbrains.mlapi.feature

internal data class Int64FeatureHolder(
    override val int64Value: Long,
    override val signature: FeatureDeclaration<Long>,
) : PrimitiveFeature<Long>(int64Value, PrimitiveFeatureFactory.long),
    Feature.Int64 {
    override val integerAsString: String
        get() = int64Value.toString()
}
