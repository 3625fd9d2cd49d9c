package com.intellij.ml.inline.completion.impl

/**
 * What follows a proposal's suggestion: the components that close what the suggestion opens, in
 * the order they are written.
 */
class MLCompletionProposalSuffix(val components: List<ClosingComponent>) {
    /**
     * Joined in list order with no separator: ")" and ";" give ");". No components give an empty
     * string.
     */
    val text: String get() = components.joinToString("") { it.text }

    sealed interface ClosingComponent {
        val text: String

        /**
         * A closing text that the proposal itself adds after its suggestion.
         */
        data class Contained(override val text: String) : ClosingComponent
    }
}
