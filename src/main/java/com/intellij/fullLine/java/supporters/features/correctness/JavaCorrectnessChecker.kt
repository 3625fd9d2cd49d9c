/*
 * Splices a completion suggestion into the current file's text and parses the result as an
 * in-memory Java file, so the JavaSemanticChecker given to the base class can analyse it.
 * buildPsiForSemanticChecks assembles the text and hands it to createFile. findTargetElement
 * climbs from a changed range's boundary tokens to the enclosing variable, statement, code block
 * or member.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiStatement
import com.intellij.psi.PsiVariable
import com.intellij.psi.impl.PsiManagerEx
import com.intellij.psi.impl.source.PsiJavaFileImpl
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.testFramework.LightVirtualFile
import kotlin.collections.listOf

internal class JavaCorrectnessChecker : CorrectnessCheckerBase(listOf(JavaSemanticChecker())) {
  override fun buildPsiForSemanticChecks(file: PsiFile, suggestion: String, offset: Int, prefix: String, matchedEnclosuresIndices: Set<Int>?): PsiFile {
    val project = file.project
    val name = file.name
    val originalText = file.text
    // Skips one extra character per matched enclosure index: offset 10 with two indices keeps the
    // text from index 12 on.
    val lastPart = originalText.drop(offset + (matchedEnclosuresIndices?.size ?: 0))
    val fileText = buildString {
      val trimmedSuggestion = suggestion.trim()
      // Only spaces and tabs are trimmed, so a closing brace on the next line is not seen and a
      // brace is still appended.
      val trimmedLastPart = lastPart.trimStart(' ', '\t')
      // close a brace or parenthesis left open by the suggestion unless the rest of the file already does
      append(suggestion.let {
        if (trimmedSuggestion.endsWith("{") && !trimmedLastPart.startsWith("}")) it + "}"
        else it
      }.let {
        if (trimmedSuggestion.endsWith("(") && !trimmedLastPart.startsWith(")")) it + ")"
        else it
      })
      append(" ")
      append(lastPart)
    }
    // The typed prefix is cut from the original text because the suggestion replaces it: offset 50
    // and prefix "pri" keep the first 47 characters, then the suggestion, a space and the rest.
    return createFile(project, name, originalText.take(offset - prefix.length) + fileText)
  }

  /**
   * Always builds a Java PSI file object over a LightVirtualFile whose type comes from the file
   * name.
   */
  private fun createFile(project: Project, name: String, text: String): PsiJavaFileImpl {
    return PsiManagerEx.getInstanceEx(project).fileManager.run {
      PsiJavaFileImpl(createFileViewProvider(LightVirtualFile(name,
                                                              FileTypeManager.getInstance().getFileTypeByFileName(name),
                                                              text),
                                             true))
    }
  }
}

internal fun findTargetElement(psiFile: PsiFile, currentChangedRange: TextRange): PsiElement? {
  val firstToken = psiFile.findElementAt(currentChangedRange.startOffset) ?: return null
  // An end offset of 0 would make the last-token lookup fall before the start of the file, so
  // there is no target.
  if (currentChangedRange.endOffset - 1 < 0) return null
  val lastToken = psiFile.findElementAt(currentChangedRange.endOffset - 1) ?: return null
  val commonParent = if (firstToken != lastToken) {
    PsiTreeUtil.findCommonParent(firstToken, lastToken) ?: return null
  }
  else {
    // When both ends fall in the same token, the search starts from that token's parent.
    firstToken.parent ?: return null
  }

  // The lookup is not strict, so commonParent itself may match; if none of these types encloses
  // it, commonParent is returned.
  return PsiTreeUtil.getParentOfType(commonParent,
                                     false,
                                     PsiVariable::class.java,
                                     PsiStatement::class.java,
                                     PsiCodeBlock::class.java,
                                     PsiMember::class.java) ?: commonParent
}
