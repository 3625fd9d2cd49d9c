/*
 * Configures full-line completion for Svelte on top of the shared JavaScript dialect supporter,
 * adding Svelte suggestion enrichment and import fixing while keeping plain JavaScript dialect
 * options.
 */
package org.jetbrains.completion.full.line.js.svelte.supporters

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.js.svelte.correctness.SvelteImportFixer
import com.intellij.ml.inline.completion.js.svelte.correctness.SvelteSuggestionEnricher
import dev.blachut.svelte.lang.SvelteJSLanguage
import dev.blachut.svelte.lang.SvelteTypeScriptLanguage
import org.jetbrains.completion.full.line.js.supporters.BaseJSDialectFullLineSupporter
import org.jetbrains.completion.full.line.language.LangState

internal class SvelteFullLineSupporter : BaseJSDialectFullLineSupporter() {
    init {
        // Make sure the Svelte dialect languages are initialized
        SvelteTypeScriptLanguage
        SvelteJSLanguage
    }

    override val langState = LangState(true)
    /**
     * Created only on first use, with this supporter passed to the enricher.
     */
    override val suggestionEnricher: SuggestionEnricherBase by lazy { SvelteSuggestionEnricher(this) }

    val importFixer: ImportFixer by lazy { SvelteImportFixer() }
    /**
     * Eager and generic: the JavaScript option holder is used rather than one from a Svelte
     * language.
     */
    override val dialectOptionHolder: DialectOptionHolder = JavascriptLanguage.INSTANCE.optionHolder
}
