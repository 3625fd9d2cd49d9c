/*
 * Models one node of a beam-search tree, holding its token, text, score and probability, with a
 * parent link and children added through addChild.
 */
package org.jetbrains.completion.full.line.local.generation.search

import kotlin.jvm.Transient

data class BeamSearchNode(
    val id: Int,
    var stepId: Int,
    val tokenId: Int,
    val text: String,
    var fullText: String,
    val step: Int,
    val score: Double,
    val curProb: Double,
    @Transient val parent: BeamSearchNode?,
    var isTerminated: Boolean = false,
) {
    /**
     * Object links are transient while the id fields are not, so JVM serialization keeps only the
     * ids of linked nodes.
     */
    @Transient
    private val _children: MutableList<BeamSearchNode> = mutableListOf()
    private val childrenIds = mutableListOf<Int>()
    private val parentId = parent?.id

    val children: List<BeamSearchNode>
        get() = _children

    fun addChild(node: BeamSearchNode) {
        _children.add(node)
        childrenIds.add(node.id)
    }
}
