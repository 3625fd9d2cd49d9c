/*
 * Holds a Boolean feature value with its declaration, built through the boolean primitive factory.
 */
package com.jetbrains.mlapi.feature

data class BooleanFeatureHolder(
    override val booleanValue: Boolean,
    override val signature: FeatureDeclaration<Boolean>
) : Feature.Boolean, PrimitiveFeature<kotlin.Boolean>(
    booleanValue,
    PrimitiveFeatureFactory.boolean
)
