/*
 * Works out which PSI file and editor an inline completion request should use, and looks into an
 * injected-language fragment only for files whose file type's default extension is "ipynb".
 * getInjectedFileAt checks the cached injected documents at the request's end offset. It returns
 * the PSI file of the first valid document that holds that offset, or the request's own file when
 * there is none. getInjectedEditorOrEditor passes that result to InjectedLanguageUtil to get the
 * matching editor.
 */
package com.intellij.fullLine.core.utils.common

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.ProperTextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object InlineCompletionInjectedEditorUtils {

  @JvmStatic
  fun getInjectedEditorOrEditor(request: InlineCompletionRequest): Editor =
    InjectedLanguageUtil.getInjectedEditorForInjectedFile(request.editor, getInjectedFileAt(request))

  @JvmStatic
  fun getInjectedFileAt(request: InlineCompletionRequest): PsiFile {
    // Other file types skip the injected-document lookup and use the host file as is.
    if (!request.file.shouldInjectedLanguageBeChecked()) {
      return request.file
    }
    val file = request.file
    val project = file.project
    val documentManager = PsiDocumentManager.getInstance(project)
    val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
    val offset = request.endOffset
    // An empty range at the offset asks for fragments touching that point, and only cached
    // injections are consulted.
    val injectedDocuments = injectedLanguageManager.getCachedInjectedDocumentsInRange(file, ProperTextRange.create(offset, offset))
    // Each document is checked again for validity and for holding the offset before its PSI file
    // is taken, and the first match wins.
    return injectedDocuments.asSequence()
             .filter { it.isValid && it.containsRange(offset, offset) }
             .mapNotNull { documentManager.getPsiFile(it) }
             .firstOrNull() ?: file
  }

  private fun PsiFile.shouldInjectedLanguageBeChecked(): Boolean = this.fileType.defaultExtension == "ipynb"
}
