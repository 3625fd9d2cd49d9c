package com.intellij.ml.inline.completion.impl.diagnostic

/**
 * Logs the messages of one inline completion session.
 */
class MLCompletionSessionLogger
