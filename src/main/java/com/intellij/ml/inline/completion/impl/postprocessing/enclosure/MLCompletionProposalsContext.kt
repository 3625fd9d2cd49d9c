package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

/**
 * What the proposals of one request share: the text of the file before the caret, which each
 * suggestion continues.
 */
class MLCompletionProposalsContext(val prefix: String)
