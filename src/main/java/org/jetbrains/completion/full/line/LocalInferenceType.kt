package org.jetbrains.completion.full.line

/**
 * How a local model is run: through the native ONNX runtime or the native llama runtime.
 */
enum class LocalInferenceType {
  ONNX_NATIVE,
  LLAMA_NATIVE,
}
