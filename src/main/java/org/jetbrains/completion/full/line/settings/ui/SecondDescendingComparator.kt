/*
 * Orders pairs by their second value, largest first, with nulls last.
 */
package org.jetbrains.completion.full.line.settings.ui

private class SecondDescendingComparator<T : Comparable<T>> : Comparator<Pair<*, T?>> {
    override fun compare(a: Pair<*, T?>, b: Pair<*, T?>) =
        compareValues(b.second, a.second)
}
