package com.intellij.ml.inline.completion.features.correctness

/**
 * How bad a correctness error is: a critical one makes the suggestion wrong, an acceptable one
 * may stay.
 */
enum class Severity {
    /**
     * Enum order sets ordinal: CRITICAL compares less than ACCEPTABLE.
     */
    CRITICAL,
    ACCEPTABLE,
}
