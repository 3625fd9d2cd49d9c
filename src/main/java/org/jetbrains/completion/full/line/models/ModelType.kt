package org.jetbrains.completion.full.line.models

import org.jetbrains.completion.full.line.LocalInferenceType

/**
 * Which native runtime runs the local model of a language.
 */
enum class ModelType {
    LocalNativeONNX,
    LocalNativeLlama,
}

/**
 * Conveniently converts enum's value from one type to another
 */
internal fun ModelType.asLocalInferenceType(): LocalInferenceType = when (this) {
    // The when has no else branch, so a new ModelType value fails to compile until it is mapped
    // here.
    ModelType.LocalNativeONNX -> LocalInferenceType.ONNX_NATIVE
    ModelType.LocalNativeLlama -> LocalInferenceType.LLAMA_NATIVE
}
