/*
 * Names a language by its full line supporter's custom name. It falls back to the platform display
 * name when there is no supporter or no custom name.
 */
package org.jetbrains.completion.full.line.settings.ui

import com.intellij.lang.Language
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter

internal class LanguageDisplayNameResolver(private val language: Language) : (Language) -> String {
    override fun invoke(it: Language): String =
        FullLineLanguageSupporter.getInstance(it)?.languageSettings?.customName ?: it.displayName
}
