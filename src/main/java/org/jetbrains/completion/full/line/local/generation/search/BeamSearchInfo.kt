package org.jetbrains.completion.full.line.local.generation.search

import org.jetbrains.completion.full.line.GenerationInfo

/**
 * A finished search: its prefix, the tree of all hypotheses and the results.
 */
class BeamSearchInfo(
    val prefix: String,
    val nodes: List<BeamSearchNode>,
    val results: List<GenerationInfo>,
)
