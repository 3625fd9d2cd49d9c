/*
 * Holds the per-request settings of one generation run: beam count, length limit and
 * normalization, stash and terminate regexes, separator symbols and termination thresholds.
 */
package org.jetbrains.completion.full.line.local.generation.generation

class FullLineGenerationConfig(
    val maxLen: Int,
    val numBeams: Int,
    val lenNormBase: Double,
    val lenNormPow: Double,
    val filename: String,
    val languageSplitSymbol: Char = '₣',
    val metaInfoSplitSymbol: String = "\uD800\uDF3C",
    val stashRegex: Regex,
    val terminateRegex: Regex,
    val cumProbThreshold: Double = 0.999,
    val useDynamicIterations: Boolean,
    val terminationCoef: Double = 2.0,
)
