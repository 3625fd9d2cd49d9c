/*
 * Holds a single float feature value with its declaration, and renders the value with
 * Float.toString.
 */
package com.jetbrains.mlapi.feature

/**
 * Default [Feature.Float] interface implementation
 */
data class FloatFeatureHolder(
  override val floatValue: kotlin.Float,
  override val signature: FeatureDeclaration<kotlin.Float>
) : PrimitiveFeature<kotlin.Float>(floatValue, PrimitiveFeatureFactory.float), Feature.Float {
  override fun getFloatingAsString() = floatValue.toString()
}
