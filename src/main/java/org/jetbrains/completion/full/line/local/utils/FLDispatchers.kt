package org.jetbrains.completion.full.line.local.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Local generations run on at most two threads, so they do not take all cores.
 */
object FLDispatchers {
    /**
     * limitedParallelism reuses the Default pool's threads instead of creating new ones; work
     * beyond two tasks waits its turn.
     */
    val localGeneration: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(2)
}
