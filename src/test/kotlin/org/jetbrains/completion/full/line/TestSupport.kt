/*
 * Helpers that let tests put their own language supporters in place of the registered ones and
 * take them out again, plus a small tokenizer. registerSupporters masks the supporter extension
 * point until unregisterSupporters unmasks it, so each test that registers supporters must
 * unregister them in its teardown.
 */
package org.jetbrains.completion.full.line

import com.intellij.fullLine.html.HTMLCodeFormatter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.openapi.extensions.Extensions
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporterEP
import org.jetbrains.completion.full.line.local.tokenizer.FullLineTokenizer

/**
 * A supporter with the given model settings and the HTML formatter.
 */
class TestSupporter(override val defaultModelSettings: ModelSettings?) : BaseFullLineLanguageSupporter() {
    /**
     * Fixed answers that the tests don't vary; only the model settings come from the constructor.
     */
    override val langState = LangState()
    override val formatter = HTMLCodeFormatter()
    override val showInSettings = true
    override val shouldRefreshModelOnStartup = false
    override val stringLiteralSupporter = MLCompletionStringLiteralSupporter.EMPTY
}

/**
 * Each entry pairs a language id with its supporter instance. The parent language comes from
 * parents, or is null when the map has no key for that language.
 */
fun registerSupporters(vararg entries: Pair<String, TestSupporter>, parents: Map<String, String> = emptyMap()) =
    Extensions.mask(
        FullLineLanguageSupporterEP.EP_NAME.name,
        entries.map { (language, supporter) -> FullLineLanguageSupporterEP(language, TestSupporter::class.java.name, parents[language], supporter) },
    )

/**
 * Restores the extension point to what it held before registerSupporters.
 */
fun unregisterSupporters() = Extensions.unmask(FullLineLanguageSupporterEP.EP_NAME.name)

/**
 * A tokenizer over the printable ASCII characters, a line break, the meta and FIM symbols, and the
 * given merged tokens.
 */
fun testTokenizer(vararg merges: String): FullLineTokenizer =
    FullLineTokenizer(listOf("<s>", "<unk>", "\n") + (' '..'~').map { it.toString() } + "₣\uD800\uDF3C₽₤₵".map { it.toString() } + merges)
