// Stand-in for the IDE host: cancellation checks, which see the job of the coroutine that runs a blocking block; blocking code just runs.
package com.intellij.openapi.progress

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

open class ProcessCanceledException : CancellationException()

object ProgressManager {
    internal val currentJob = ThreadLocal<Job?>()

    @JvmStatic
    fun checkCanceled() {
        // Only a cancelled coroutine job counts here; the IDE also checks the progress indicator.
        if (currentJob.get()?.isCancelled == true) throw ProcessCanceledException()
    }
}

suspend fun checkCanceled() = currentCoroutineContext().ensureActive()

fun <T> blockingContextToIndicator(action: () -> T): T = action()

suspend fun <T> blockingContext(action: () -> T): T = withJobInBlockingContext(action)

/** Runs a blocking block on this thread, where ProgressManager.checkCanceled() sees the coroutine's job. */
internal suspend fun <T> withJobInBlockingContext(action: () -> T): T {
    val previous = ProgressManager.currentJob.get()
    ProgressManager.currentJob.set(currentCoroutineContext()[Job])
    try {
        return action()
    } finally {
        ProgressManager.currentJob.set(previous)
    }
}

suspend fun <T> coroutineToIndicator(action: () -> T): T = withJobInBlockingContext(action)
