/*
 * Maps an editor to the UE shaders language when its document comes from a USF or USH shader file,
 * and returns null otherwise.
 */
package com.intellij.fullLine.rider.unrealengine

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.lang.MLCompletionEditorLanguageResolver
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.jetbrains.rider.cpp.fileType.shaders.USFFileType
import com.jetbrains.rider.cpp.fileType.shaders.USHFileType

class UEShadersEditorLanguageResolver : MLCompletionEditorLanguageResolver {
  override fun resolveCustomLanguageOrNull(editor: Editor): Language? {
    val file = FileDocumentManager.getInstance().getFile(editor.document)
    // The safe calls return null when the document has no backing file or when its file type is
    // any other kind.
    return file?.fileType?.takeIf { it is USFFileType || it is USHFileType }?.let { UEShadersLanguage }
  }
}
