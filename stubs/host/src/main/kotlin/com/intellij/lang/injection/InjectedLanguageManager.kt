// Stand-in for the IDE host: language injection into host files; this host injects no language, so no file has injected documents.
package com.intellij.lang.injection

import com.intellij.injected.editor.DocumentWindow
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class InjectedLanguageManager {
    fun getCachedInjectedDocumentsInRange(hostPsiFile: PsiFile, range: TextRange): List<DocumentWindow> = emptyList()

    companion object {
        @JvmStatic
        fun getInstance(project: Project): InjectedLanguageManager = project.service()
    }
}
