/*
 * Gives ML completion a language for editors showing HLSL files: the resolver checks the editor's
 * backing file type and returns the HlslLanguage object, or null otherwise.
 */
package com.intellij.fullLine.rider.hlsl

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.lang.MLCompletionEditorLanguageResolver
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.jetbrains.rider.hlsl.fileType.HlslHeaderFileType
import com.jetbrains.rider.hlsl.fileType.HlslSourceFileType

internal class HlslEditorLanguageResolver : MLCompletionEditorLanguageResolver {
  override fun resolveCustomLanguageOrNull(editor: Editor): Language? {
    val file = FileDocumentManager.getInstance().getFile(editor.document)
    // A document with no backing file yields a null file, so both comparisons fail and null is
    // returned.
    if (file?.fileType == HlslSourceFileType || file?.fileType == HlslHeaderFileType) return HlslLanguage
    return null
  }
}
