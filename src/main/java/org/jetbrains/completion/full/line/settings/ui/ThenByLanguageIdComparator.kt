/*
 * Wraps another pair comparator and breaks its ties by comparing the language ids of the first
 * elements in ascending order. Every first element must be a Language, or the cast throws.
 */
package org.jetbrains.completion.full.line.settings.ui

import com.intellij.lang.Language

private class ThenByLanguageIdComparator<T : Comparable<T>>(
    private val previousComparator: Comparator<Pair<*, T?>>,
) : Comparator<Pair<*, T?>> {
    override fun compare(a: Pair<*, T?>, b: Pair<*, T?>): Int {
        val previousCompare = previousComparator.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            compareValues(a.first.let { (it as Language).id }, b.first.let { (it as Language).id })
        }
    }
}
