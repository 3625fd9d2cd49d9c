package com.jetbrains.mlapi.bundle

/**
 * Reports a runtime/dump version mismatch; the suggested Python version keeps the runtime string
 * up to its last dot, e.g. 1.4.2 suggests 1.4.*.
 */
class MlApiVersionIncompatibilityException(runtime: String, dump: String) : Exception(
  """
      Incompatible ML API versions: runtime version is $runtime, and the ML API dump uses version $dump.
      Please either set the ML API version in your project to $runtime
      or set the ML API version in your Python project to ${runtime.substringBeforeLast(".")}.* and re-publish the artifact.
    """.trimIndent()
)
