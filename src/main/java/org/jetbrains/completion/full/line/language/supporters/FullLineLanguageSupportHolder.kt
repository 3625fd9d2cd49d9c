package org.jetbrains.completion.full.line.language.supporters

import com.intellij.lang.Language

/**
 * Pairs a language with the completion supporter that serves it.
 */
data class FullLineLanguageSupportHolder(
    val language: Language,
    val supporter: FullLineLanguageSupporter,
)
