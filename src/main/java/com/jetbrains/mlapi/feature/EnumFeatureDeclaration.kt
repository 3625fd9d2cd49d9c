/*
 * Declares a feature over enum type E, storing each constant as the transformer's string, by
 * default its name.
 */
package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

class EnumFeatureDeclaration<E : Enum<*>>(
    name: String,
    val enumClass: Class<E>,
    logsMetadata: LogsMetadata? = null,
    private val transformer: (E) -> String = { it.name },
): AbstractPrimitiveDeclaration<E, String>(
    name = name,
    type = PrimitiveType.String,
    logsMetadata = logsMetadata,
) {
    // For example, a constant RED becomes a holder with string value "RED" under the default
    // transformer.
    override fun with(value: E): Feature.Enum<E> {
        return EnumFeatureHolder(value, transformer(value), this)
    }

    // The renamed copy keeps the enum class, logs metadata and transformer.
    override fun withName(newName: String): EnumFeatureDeclaration<E> {
        return EnumFeatureDeclaration(newName, enumClass, getLogsMetadata(), transformer)
    }
}
