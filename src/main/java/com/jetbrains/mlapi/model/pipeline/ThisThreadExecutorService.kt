package com.jetbrains.mlapi.model.pipeline

import java.util.Collections
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

/**
 * Implementation of [ExecutorService], which doesn't create any new threads and executes commands in the caller thread.
 */
class ThisThreadExecutorService : AbstractExecutorService() {
    /**
     * Volatile so a shutdown from one thread is seen by callers in others.
     */
    @Volatile
    private var terminated = false

    override fun execute(command: Runnable) {
        // Commands run synchronously, so a finished shutdown never has pending work.
        check(!isShutdown()) { "Cannot execute command, executor has been shut down" }
        command.run()
    }

    override fun isShutdown() = terminated

    override fun shutdown() {
        terminated = true
    }

    override fun shutdownNow(): MutableList<Runnable> {
        shutdown()
        // All tasks will be executed in the caller thread and will complete before the shutdown
        return Collections.emptyList()
    }

    override fun isTerminated() = terminated

    /**
     * Returns immediately without waiting, as no task outlives its execute call.
     */
    override fun awaitTermination(timeout: Long, unit: TimeUnit) = terminated
}
