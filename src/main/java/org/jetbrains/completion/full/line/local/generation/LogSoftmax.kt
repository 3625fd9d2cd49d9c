package org.jetbrains.completion.full.line.local.generation

import kotlin.math.exp
import kotlin.math.ln

/**
 * Turns each row of raw scores into log-probabilities, in place or into new rows.
 */
fun logSoftmax(rows: Array<DoubleArray>, inplace: Boolean = false): Array<DoubleArray> {
    val result = if (inplace) rows else Array(rows.size) { rows[it].copyOf() }
    for (row in result) {
        // An empty row has no max and is left as it is.
        val max = row.maxOrNull() ?: continue
        // Subtracting max before exp keeps exp from overflowing. For [1000, 1000], logSum is 1000
        // + ln 2, and each entry becomes about -0.693.
        val logSum = max + ln(row.sumOf { exp(it - max) })
        for (i in row.indices) {
            row[i] -= logSum
        }
    }
    return result
}
