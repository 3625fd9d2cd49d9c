/*
 * Builds a ModelsVersions from up to three model kinds, each set by its own call before build(). A
 * repeated call for one kind replaces the earlier version.
 */
package org.jetbrains.completion.full.line.language.supporters

import org.jetbrains.completion.full.line.language.ModelVersion

/**
 * Collects the versions that are set; every kind left unset stays UNSUPPORTED.
 */
class ModelsVersionsContext {
    private var jvm: ModelVersion = ModelVersion.UNSUPPORTED
    private var onnxNative: ModelVersion = ModelVersion.UNSUPPORTED
    private var llama: ModelVersion = ModelVersion.UNSUPPORTED

    fun jvmOnnx(version: String) {
        jvm = ModelVersion.Supported(version)
    }

    fun nativeOnnx(version: String) {
        onnxNative = ModelVersion.Supported(version)
    }

    fun nativeLLaMA(version: String) {
        llama = ModelVersion.Supported(version)
    }

    /**
     * Takes the current values, so later setter calls leave an already built result unchanged.
     */
    fun build(): ModelsVersions = ModelsVersions(jvm, onnxNative, llama)
}
