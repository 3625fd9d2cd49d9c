// Stand-in for the IDE host: the editor of an injected file; this host injects no language, so it is the host editor.
package com.intellij.psi.impl.source.tree.injected

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

object InjectedLanguageUtil {
    @JvmStatic
    fun getInjectedEditorForInjectedFile(hostEditor: Editor, injectedFile: PsiFile?): Editor = hostEditor
}
