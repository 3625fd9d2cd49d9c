/*
 * Lists the ways full-line suggestions can be shown, each with a readable description, and groups
 * the modes into extension and pure inline sets.
 */
package org.jetbrains.completion.full.line.models

import com.intellij.openapi.util.NlsSafe

enum class FullLineUXMode(@NlsSafe val description: String) {
    Inline("(inline) As pure inline completion"),
    InlineExtension("(inline, 233.3808+) As extension to basic completion"),
    InlineSemiExtension("(inline, 233.3808+) As inline completion, but extension after ↓↑ navigation"),
    InlineOnlyAction("(inline) Calls gray text only by action (`Call Inline Completion Action`)"),
    ;

    companion object {
        val inlineExtensionModes: List<FullLineUXMode> = listOf(InlineExtension, InlineSemiExtension)
        val pureInlineModes: List<FullLineUXMode> = listOf(Inline, InlineOnlyAction)

        /**
         * Puts the pure inline modes first, so this order differs from declaration order, and each
         * entry appears exactly once.
         */
        val allModes: List<FullLineUXMode> = pureInlineModes + inlineExtensionModes
    }
}
