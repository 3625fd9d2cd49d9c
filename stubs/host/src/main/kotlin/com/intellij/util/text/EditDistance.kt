// Stand-in for the IDE host: edit distances between strings.
package com.intellij.util.text

object EditDistance {
    /**
     * The optimal string alignment distance: insertions, deletions, substitutions and swaps of
     * adjacent characters; a distance over the limit is reported as the limit.
     */
    @JvmStatic
    fun optimalAlignment(first: CharSequence, second: CharSequence, caseSensitive: Boolean, limit: Int): Int {
        val a = if (caseSensitive) first.toString() else first.toString().lowercase()
        val b = if (caseSensitive) second.toString() else second.toString().lowercase()
        val d = Array(a.length + 1) { i -> IntArray(b.length + 1) { j -> if (i == 0) j else if (j == 0) i else 0 } }
        for (i in 1..a.length) {
            for (j in 1..b.length) {
                val cost = if (a[i - 1] == b[j - 1]) 0 else 1
                d[i][j] = minOf(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost)
                if (i > 1 && j > 1 && a[i - 1] == b[j - 2] && a[i - 2] == b[j - 1]) {
                    d[i][j] = minOf(d[i][j], d[i - 2][j - 2] + 1)
                }
            }
        }
        return minOf(d[a.length][b.length], limit)
    }
}
