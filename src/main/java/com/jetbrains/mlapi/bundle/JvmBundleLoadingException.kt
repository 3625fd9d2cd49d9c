package com.jetbrains.mlapi.bundle

/**
 * Wraps a failure to unpack, parse or build a dump, keeping its cause.
 */
class JvmBundleLoadingException(message: String?, cause: Throwable?) : Exception(message, cause)
