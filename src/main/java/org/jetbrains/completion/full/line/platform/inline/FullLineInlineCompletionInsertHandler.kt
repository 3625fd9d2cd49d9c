/*
 * Plugs the full-line language supporters and the project coroutine scope into the shared inline
 * completion insert handler. The handler asks for these per language and per project.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInsertHandler
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.services.FullLineServiceScope

class FullLineInlineCompletionInsertHandler: MLCompletionInsertHandler() {
    override fun getLanguageKit(language: Language): MLCompletionLanguageKit? {
        // Null passes through when no supporter exists.
        return FullLineLanguageSupporter.getInstance(language)
    }

    override fun getCoroutineScope(project: Project): CoroutineScope {
        // Returns the project-level full-line scope as the coroutine scope the base handler asks
        // for.
        return FullLineServiceScope.fullLineProjectScope(project)
    }
}
