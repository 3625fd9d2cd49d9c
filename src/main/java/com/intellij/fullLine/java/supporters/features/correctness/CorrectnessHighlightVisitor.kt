/*
 * Prepares the platform highlight visitor at construction to run as an inspection, reporting into
 * the given holder.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInsight.daemon.impl.analysis.HighlightVisitorImpl

internal class CorrectnessHighlightVisitor(problemHolder: CorrectnessErrorHighlightHolder) : HighlightVisitorImpl() {
  init {
    prepareToRunAsInspection(problemHolder)
  }
}
