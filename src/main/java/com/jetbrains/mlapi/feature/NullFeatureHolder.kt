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
        // Null holders are equal when their signatures are, and hash by the signature.
        return this === other || other is NullFeatureHolder && signature == other.signature
    }

    override fun hashCode(): Int {
        return signature.hashCode()
    }
}
