/*
 * Work unit for the executor: execute produces the result, and shouldInterrupt decides whether it
 * may replace a running task.
 */
package org.jetbrains.completion.full.line.platform.request.executor

import org.jetbrains.completion.full.line.GenerationProgress

internal interface ProviderTask<T> {

    suspend fun execute(progress: GenerationProgress): T?

    fun shouldInterrupt(otherProgress: GenerationProgress): Boolean
}
