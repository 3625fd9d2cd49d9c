/*
 * Holds a String feature value and passes the string factory to PrimitiveFeature.
 */
package com.jetbrains.mlapi.feature

data class StringFeatureHolder(
  override val stringValue: kotlin.String,
  override val signature: FeatureDeclaration<kotlin.String>,
) : PrimitiveFeature<kotlin.String>(
  stringValue,
  PrimitiveFeatureFactory.string
), Feature.String
