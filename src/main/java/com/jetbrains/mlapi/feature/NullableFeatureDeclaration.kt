/*
 * Makes a primitive declaration nullable by widening its type with Null. Null values, and values
 * the wrapped declaration turns into null, yield a NullFeatureHolder.
 */
package com.jetbrains.mlapi.feature

/**
 * Wraps a primitive declaration and makes its type nullable; null values produce a [NullFeatureHolder].
 */
internal class NullableFeatureDeclaration<T>(private val primitiveFeatureDeclaration: AbstractPrimitiveDeclaration<T, *>) :
    FeatureDeclaration<T>(
        primitiveFeatureDeclaration.name,
        primitiveFeatureDeclaration.type.united(PrimitiveType.Null),
        primitiveFeatureDeclaration.logsMetadata
    ) {
    override fun with(value: T?): Feature {
        return if (value != null) {
            primitiveFeatureDeclaration.with(value) ?: NullFeatureHolder(this)
        } else {
            NullFeatureHolder(this)
        }
    }

    /**
     * Returns the wrapped declaration itself.
     */
    override val asNonNullable: FeatureDeclaration<T>
        get() = primitiveFeatureDeclaration
    /**
     * Renames the wrapped declaration and wraps it again, so the copy stays nullable.
     */
    override fun withName(newName: String): NullableFeatureDeclaration<T> {
        return NullableFeatureDeclaration(primitiveFeatureDeclaration.withName(newName))
    }
}
