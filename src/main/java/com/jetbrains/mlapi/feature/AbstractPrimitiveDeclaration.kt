/*
 * Base for declarations whose values map to a single primitive type; it narrows the inherited type
 * and offers nullable and renamed variants.
 */
package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

abstract class AbstractPrimitiveDeclaration<RawValueT : Any, ValueT>(
    name: String,
    type: PrimitiveType<ValueT>,
    logsMetadata: LogsMetadata? = null,
): FeatureDeclaration<RawValueT>(
    name = name, type = type, logsMetadata = logsMetadata
) {
    override val type: PrimitiveType<ValueT> = type

    /**
     * Already non-nullable, so it returns itself.
     */
    override val asNonNullable: AbstractPrimitiveDeclaration<RawValueT, ValueT>
        get() = this

    /**
     * Wraps this declaration, so the result accepts null raw values.
     */
    fun nullable(): FeatureDeclaration<RawValueT?> {
        return NullableFeatureDeclaration(this)
    }

    abstract override fun withName(newName: String): AbstractPrimitiveDeclaration<RawValueT, ValueT>
}
