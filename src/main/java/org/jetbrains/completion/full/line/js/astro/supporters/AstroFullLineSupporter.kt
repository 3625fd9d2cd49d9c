/*
 * Configures full-line completion for the Astro dialect on top of the shared JavaScript dialect
 * supporter, supplying an Astro suggestion enricher, an Astro import fixer and Astro dialect
 * options.
 */
package org.jetbrains.completion.full.line.js.astro.supporters

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.js.astro.correctness.AstroImportFixer
import com.intellij.ml.inline.completion.js.astro.correctness.AstroSuggestionEnricher
import org.jetbrains.astro.lang.AstroLanguage
import org.jetbrains.completion.full.line.js.supporters.BaseJSDialectFullLineSupporter
import org.jetbrains.completion.full.line.language.LangState

internal class AstroFullLineSupporter : BaseJSDialectFullLineSupporter() {
    override val langState = LangState(true)
    /**
     * Built lazily on first access; the enricher is given this supporter instance.
     */
    override val suggestionEnricher: SuggestionEnricherBase by lazy { AstroSuggestionEnricher(this) }

    /**
     * Not an override, so it is reached through this concrete class and created once on first use.
     */
    val importFixer: ImportFixer by lazy { AstroImportFixer() }
    /**
     * Options come from the Astro language itself, read lazily, whereas the Svelte and Vue
     * supporters use the JavaScript option holder.
     */
    override val dialectOptionHolder: DialectOptionHolder by lazy { AstroLanguage.INSTANCE.optionHolder }
}
