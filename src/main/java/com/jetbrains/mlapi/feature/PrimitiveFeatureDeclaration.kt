/*
 * Declares a non-nullable primitive feature of one type; with hands each value and this
 * declaration to the factory to build the feature.
 */
package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

class PrimitiveFeatureDeclaration<T : Any>(
    name: String,
    type: PrimitiveType<T>,
    logsMetadata: LogsMetadata?,
    private val featureFactory: PrimitiveFeatureFactory<T>
) : AbstractPrimitiveDeclaration<T, T>(name, type, logsMetadata) {
    override fun with(value: T): Feature {
        return featureFactory.create(value, this)
    }

    /**
     * The copy keeps the type, metadata and factory.
     */
    override fun withName(newName: String): AbstractPrimitiveDeclaration<T, T> {
        return PrimitiveFeatureDeclaration(newName, type, logsMetadata, featureFactory)
    }
}
