package org.jetbrains.completion.full.line.language

/**
 * The version of one kind of model, or UNSUPPORTED when a language has no model of that kind.
 */
sealed class ModelVersion {
    data class Supported(val value: String) : ModelVersion()

    object UNSUPPORTED : ModelVersion()

    /**
     * Returns the wrapped value for Supported and null for UNSUPPORTED.
     */
    fun getOrNull(): String? = (this as? Supported)?.value
}
