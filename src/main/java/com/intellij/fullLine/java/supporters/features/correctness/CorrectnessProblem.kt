/*
 * Data record of one found problem: its optional element, text range, severity, optional highlight
 * info and whether it can be repaired.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ml.impl.correctness.checker.Severity
import com.intellij.psi.PsiElement

internal data class CorrectnessProblem(
  val element: PsiElement?,
  val location: TextRange,
  val severity: Severity,
  val info: HighlightInfo?,
  val canBeRepaired: Boolean,
)
