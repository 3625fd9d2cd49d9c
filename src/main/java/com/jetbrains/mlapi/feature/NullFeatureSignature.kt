package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

/**
 * Signature of a feature whose only possible value is null; it has no non-nullable form.
 */
internal class NullFeatureSignature(name: String, logsMetadata: LogsMetadata? = null) :
    FeatureSignature(name, PrimitiveType.Null, logsMetadata) {
    /**
     * A signature whose only value is null has no form without null, so callers must handle this
     * null.
     */
    override val asNonNullable: FeatureSignature?
        get() = null
    override fun withName(newName: String): NullFeatureSignature {
        return NullFeatureSignature(newName, logsMetadata)
    }
}
