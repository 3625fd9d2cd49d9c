/*
 * Orders CheckItems by their recursive flag, so false sorts before true.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import kotlin.comparisons.compareValues

internal class NonRecursiveFirstComparator : Comparator<CheckItem> {
  override fun compare(a: CheckItem, b: CheckItem) = compareValues(a.recursive, b.recursive)
}
