package com.intellij.ml.inline.completion.impl.logs.mlApi

/**
 * The tokens of a generated line with the scores of each: log-probability, probability and entropy,
 * and the scores of the whole line.
 */
data class TokensInfo(
    val text: String,
    val tokens: List<String>,
    val probability: Double,
    val normalizedProbability: Double,
    val tokenScores: List<Double>,
    val normalizedTokenScores: List<Double>,
    val tokenEntropies: List<Double>,
)
