package org.jetbrains.completion.full.line.platform.request.executor

/**
 * Runs the block and gives the milliseconds it took with its result.
 */
internal inline fun <T> measureTimeMillisWithResult(block: () -> T): Pair<Long, T> {
    val start = System.currentTimeMillis()
    val result = block()
    // Wall-clock time, so a clock adjustment can skew it; the elapsed milliseconds come first in
    // the pair.
    return System.currentTimeMillis() - start to result
}
