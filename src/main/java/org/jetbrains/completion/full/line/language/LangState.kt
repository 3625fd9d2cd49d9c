/*
 * Mutable per-language options with defaults, so LangState() starts enabled with two suggestions
 * for analysis and customTopN left null.
 */
package org.jetbrains.completion.full.line.language

import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy

data class LangState(
    var enabled: Boolean = true,
    var onlyFullLines: Boolean = false,
    var incorrectCodePolicy: RedCodePolicy = RedCodePolicy.ALLOW_CORRECT_AND_ACCEPTABLE,
    var customTopN: Int? = null,
    var interruptContextInitialization: Boolean = true,
    var maxSuggestionForAnalysis: Int = 2,
)
