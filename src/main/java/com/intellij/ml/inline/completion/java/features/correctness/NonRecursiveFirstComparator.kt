/*
 * Sorts CheckItems so that recursive false comes before recursive true, because false compares
 * lower.
 */
package com.intellij.ml.inline.completion.java.features.correctness

class NonRecursiveFirstComparator<T> : Comparator<CheckItem> {
  override fun compare(a: CheckItem, b: CheckItem): Int {
    return compareValues(a.recursive, b.recursive)
  }
}
