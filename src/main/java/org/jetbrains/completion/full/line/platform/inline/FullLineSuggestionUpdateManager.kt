/*
 * Plugs full-line language support into the shared ML suggestion update logic by resolving each
 * language's kit through FullLineLanguageSupporter, which may return null for unsupported
 * languages.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.inline.MLCompletionSuggestionUpdateManager
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter

class FullLineSuggestionUpdateManager : MLCompletionSuggestionUpdateManager() {
    override fun getLanguageKit(language: Language): MLCompletionLanguageKit? {
        return FullLineLanguageSupporter.getInstance(language)
    }
}
