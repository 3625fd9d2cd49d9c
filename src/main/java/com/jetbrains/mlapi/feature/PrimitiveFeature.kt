/*
 * Base for single-value features; renaming keeps the value and rebuilds the feature from a renamed
 * signature through the factory.
 */
package com.jetbrains.mlapi.feature

abstract class PrimitiveFeature<T : Any>(private val value: T, private val factory: PrimitiveFeatureFactory<T>) :
    FeatureEntitySpecification {
    abstract val signature: FeatureDeclaration<T>
    override fun withName(newName: String): Feature {
        return factory.create(value, signature.withName(newName))
    }
}
