package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

/**
 * A feature holding a null value. Its signature must be nullable.
 */
internal data class NullFeatureHolder(override val signature: FeatureSignature) :
    Feature.Null {
    constructor(name: String, logsMetadata: LogsMetadata? = null) :
        this(NullFeatureSignature(name, logsMetadata))

    init {
        // A non-nullable signature would claim a value this holder can never supply.
        require(signature.isNullable) { "Null feature must have nullable type" }
    }

    override fun withName(newName: String): Feature {
        return NullFeatureHolder(signature.withName(newName))
    }

    override fun equals(other: Any?): Boolean {
        // Every null holder equals every other one, whatever its name or signature, and so all of
        // them hash to 0.
        return this === other || other is NullFeatureHolder
    }

    override fun hashCode(): Int {
        return 0
    }
}
