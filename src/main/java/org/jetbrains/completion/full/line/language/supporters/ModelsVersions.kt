/*
 * Holds one model version per inference backend and picks the version that matches a local model
 * descriptor's inference type, throwing when it has no value. The companion helpers classify
 * version strings by their text.
 */
package org.jetbrains.completion.full.line.language.supporters

import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.ModelVersion

data class ModelsVersions internal constructor(
    val jvm: ModelVersion,
    val onnxNative: ModelVersion,
    val llama: ModelVersion,
) {
    val all: List<ModelVersion>
        get() = listOf(jvm, onnxNative, llama)

    /**
     * True only when all three versions are UNSUPPORTED.
     */
    val isEmpty: Boolean get() = all.all { it == ModelVersion.UNSUPPORTED }

    /**
     * Only the native types are mapped, so jvm is never returned here even though all and isEmpty
     * include it.
     */
    private fun selectVersion(descriptor: LocalModelDescriptor): ModelVersion =
        when (descriptor.inferenceType) {
            LocalInferenceType.ONNX_NATIVE -> onnxNative
            LocalInferenceType.LLAMA_NATIVE -> llama
        }

    /**
     * When getOrNull gives null, error throws IllegalStateException naming the descriptor.
     */
    fun selectVersionValueOrThrow(descriptor: LocalModelDescriptor): String =
        selectVersion(descriptor).getOrNull()
            ?: error("The model version for the $descriptor is not supported")

    companion object {
        // isBeta and isBundle are substring tests, so "1.0-beta2" counts as beta. isInternal needs
        // an exact match.
        fun isBeta(version: String): Boolean = version.contains("-beta")
        fun isBundle(version: String): Boolean = version.contains("-bundle")
        fun isInternal(version: String): Boolean = version == "0.1.63-native-llama-beta"
    }
}
