package org.jetbrains.completion.full.line.local.generation.search

/**
 * Renders a search as text: the tree of hypotheses, one node a line, indented by step, then the
 * results.
 */
class TextBeamSearchRenderer {
    fun render(info: BeamSearchInfo): String = buildString {
        appendLine("Beam search for prefix \"${info.prefix}\"")
        // The first node is the root, and the whole tree is reached from it through children.
        info.nodes.firstOrNull()?.let { renderNode(it) }
        appendLine("Results:")
        info.results.forEach { appendLine("  ${it.text} (score ${it.score})") }
    }

    private fun StringBuilder.renderNode(node: BeamSearchNode) {
        // Two spaces per step, so siblings line up and the root is not indented.
        append("  ".repeat(node.step))
        append("\"${node.text}\" score=${node.score} p=${node.curProb}")
        appendLine(if (node.isTerminated) " terminated" else "")
        node.children.forEach { renderNode(it) }
    }
}
