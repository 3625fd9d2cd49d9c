package com.intellij.ml.inline.completion.impl.kit

/**
 * The language-specific parts of ML inline completion.
 */
interface MLCompletionLanguageKit {
    val stringLiteralSupporter: MLCompletionStringLiteralSupporter
}
