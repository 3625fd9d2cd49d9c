/*
 * Runs provider tasks through one application-wide slot, so only one task's work is started at a
 * time. execute builds a lazily started deferred in the plugin scope. It then polls every 10 ms
 * until the slot is empty, the current task has completed, or the new task's shouldInterrupt
 * accepts that task's progress. It then swaps itself in with compare-and-set, cancels and joins
 * the replaced task, and only then starts and awaits its own work.
 */
package org.jetbrains.completion.full.line.platform.request.executor

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.services.FullLineServiceScope
import kotlin.coroutines.coroutineContext

@Service
internal class ProviderRequestExecutor {

    /**
     * Holds the task that owns the slot, or null when free; every write goes through
     * compareAndSet, so concurrent callers cannot silently overwrite each other.
     */
    private val runningTask = AtomicReference<ExecutionTask<*>?>()

    suspend fun <T> execute(newProviderTask: ProviderTask<T>): T? {
        coroutineContext.ensureActive()
        val newProgress = GenerationProgress()
        // LAZY start keeps the provider work from running until start() below, after the replaced
        // task has been cancelled and joined.
        val newExecutionTask = ExecutionTask(
            FullLineServiceScope.fullLinePluginScope().async(start = CoroutineStart.LAZY) { newProviderTask.execute(newProgress) },
            newProgress,
        )

        newExecutionTask.deferred.invokeOnCompletion {
            // Compares against this exact task, so a finished task never clears a slot a newer
            // task has already taken.
            runningTask.compareAndSet(newExecutionTask, null)
        }

        // Wait until the running task is finished or may be interrupted, then take its place
        var curTask: ExecutionTask<*>?
        while (true) {
            coroutineContext.ensureActive()
            curTask = runningTask.get()
            if (curTask == null ||
                curTask.deferred.isCompleted ||
                newProviderTask.shouldInterrupt(curTask.progress)
            ) {
                // If another caller changed the slot after get(), the swap fails and the loop
                // checks again after the delay.
                if (runningTask.compareAndSet(curTask, newExecutionTask)) break
            }
            delay(10)
        }

        // Waits for the replaced task to finish cancelling before starting, so two tasks never run
        // their work at once. A caller cancelled meanwhile cancels the new task, which frees the slot.
        try {
            curTask?.deferred?.cancelAndJoin()
        } catch (e: CancellationException) {
            newExecutionTask.deferred.cancel()
            throw e
        }
        newExecutionTask.deferred.start()
        return newExecutionTask.deferred.await()
    }

    private data class ExecutionTask<T>(val deferred: Deferred<T?>, val progress: GenerationProgress)

    companion object {
        fun getInstance(): ProviderRequestExecutor {
            val serviceClass = ProviderRequestExecutor::class.java
            return ApplicationManager.getApplication().getService(serviceClass)
                ?: throw RuntimeException(
                    "Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})",
                )
        }
    }
}
