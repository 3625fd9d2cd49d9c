package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

/**
 * The enclosures of a language: bracket pairs, opening to closing, and the characters that both
 * open and close a string.
 */
class MLCompletionEnclosuresDefinition(
    val brackets: Map<Char, Char>,
    val stringMarkers: Set<Char>,
)
