/*
 * Tells ML inline completion to treat an editor as GDShader by checking the extension of the file
 * behind its document, so "gdshader" and "gdshaderinc" both resolve here.
 */
package com.intellij.fullLine.rider.godot

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.lang.MLCompletionEditorLanguageResolver
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager

internal class GdShaderEditorLanguageResolver : MLCompletionEditorLanguageResolver {
    override fun resolveCustomLanguageOrNull(editor: Editor): Language? {
        // Null when the document has no backing file, which falls to the else branch and returns
        // null.
        val extension: String? = FileDocumentManager.getInstance().getFile(editor.document)?.extension
        return when (extension) {
            "gdshader", "gdshaderinc" -> GdShaderLanguage
            else -> null
        }
    }
}
