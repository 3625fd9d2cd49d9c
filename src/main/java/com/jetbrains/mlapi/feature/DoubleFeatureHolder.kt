/*
 * Holds a Double feature value with its declaration, built through the double primitive factory;
 * its string form uses Double.toString.
 */
package com.jetbrains.mlapi.feature

data class DoubleFeatureHolder(
    override val doubleValue: Double,
    override val signature: FeatureDeclaration<Double>
) : Feature.Double, PrimitiveFeature<kotlin.Double>(
    doubleValue,
    PrimitiveFeatureFactory.double
) {
    override val floatingAsString: String
        get() = doubleValue.toString()
}
