package org.jetbrains.completion.full.line

/**
 * One generated line with its scores: the log-probability of the whole text, the score it was
 * ranked by, and the log-probability, probability and entropy of each token.
 */
class GenerationInfo(
  val text: String,
  val tokens: List<String>,
  val probabilities: Double,
  val score: Double,
  val normalizedProbabilities: Double,
  val hypothesesTokenScores: List<Double>,
  val hypothesesNormalizedTokenScores: List<Double>,
  val tokenEntropies: List<Double>,
)
