package com.intellij.ml.inline.completion.impl.kit

/**
 * A language kit with the default parts.
 */
abstract class MLCompletionLanguageKitBase : MLCompletionLanguageKit
