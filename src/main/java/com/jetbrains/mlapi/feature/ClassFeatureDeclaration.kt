/*
 * Declares a feature whose raw value is a Class, stored as the string the transformer produces, by
 * default the class name.
 */
package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

class ClassFeatureDeclaration(
    name: String,
    logsMetadata: LogsMetadata? = null,
    private val transformer: (Class<*>) -> String = { it.name },
): AbstractPrimitiveDeclaration<Class<*>, String>(
    name = name,
    type = PrimitiveType.String,
    logsMetadata = logsMetadata,
) {
    // The holder keeps both the Class and its transformed string.
    override fun with(value: Class<*>): Feature.Class =
        ClassFeatureHolder(value, transformer.invoke(value), this)

    // The renamed copy keeps the logs metadata and the transformer.
    override fun withName(newName: String): ClassFeatureDeclaration =
        ClassFeatureDeclaration(newName, getLogsMetadata(), transformer)
}
