/*
 * Configures full-line completion for Vue on top of the shared JavaScript dialect supporter,
 * adding Vue suggestion enrichment and import fixing with plain JavaScript dialect options.
 */
package org.jetbrains.completion.full.line.js.vue.supporters

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.js.vue.correctness.VueImportFixer
import com.intellij.ml.inline.completion.js.vue.correctness.VueSuggestionEnricher
import org.jetbrains.completion.full.line.js.supporters.BaseJSDialectFullLineSupporter
import org.jetbrains.vuejs.lang.expr.VueJSLanguage
import org.jetbrains.vuejs.lang.expr.VueTSLanguage

/**
 * There is no langState override here, so the base class value applies, unlike the Astro and
 * Svelte supporters.
 */
internal class VueFullLineSupporter : BaseJSDialectFullLineSupporter() {
    init {
        // Make sure the Vue dialect languages are initialized
        VueJSLanguage.INSTANCE
        // Reading INSTANCE makes both Vue expression languages initialize before this supporter's
        // properties are set up.
        VueTSLanguage.INSTANCE
    }

    /**
     * Built lazily; the enricher receives this supporter.
     */
    override val suggestionEnricher: SuggestionEnricherBase by lazy { VueSuggestionEnricher(this) }

    val importFixer: ImportFixer by lazy { VueImportFixer() }
    /**
     * Assigned eagerly from the generic JavaScript language, not from a Vue language.
     */
    override val dialectOptionHolder: DialectOptionHolder = JavascriptLanguage.INSTANCE.optionHolder
}
