/*
 * Pairs an Int value with its declaration; renaming rebuilds the feature through the int factory.
 */
package com.jetbrains.mlapi.feature

internal data class Int32FeatureHolder(
    override val int32Value: Int,
    override val signature: FeatureDeclaration<Int>,
) : PrimitiveFeature<Int>(int32Value, PrimitiveFeatureFactory.int),
    Feature.Int32 {
    override val integerAsString: String
        get() = int32Value.toString()
}
