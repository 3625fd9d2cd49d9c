package org.jetbrains.completion.full.line.platform

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.completion.full.line.FullLineCompletionGenerator

/**
 * Stores a finite number of [FullLineCompletionGenerator]s.
 * When the size limit is exceeded the least recently used pipeline is evicted from the storage and
 * `shutdown` is called on it to free up the resources.
 */
internal class PipelineStorage<K, V : FullLineCompletionGenerator>(private val maxPipelines: Int) {
    private inner class Storage(
        val pipeline: V,
        val lastUsedTimestamp: Long,
    )

    private val pipelines = ConcurrentHashMap<K, Storage>()
    private val mutex = Mutex()

    private fun createStorage(generator: V) = Storage(
        generator,
        System.currentTimeMillis()
    )

    /**
     * Get a pipeline from the storage and update it as recently used.
     * @return pipeline if it was stored, null otherwise
     */
    fun get(key: K): V? = pipelines[key]?.let { storage ->
        // update the timestamp in a thread-safe way
        pipelines.replace(key, storage, createStorage(storage.pipeline))
        /**
         * Read again because the entry may have been removed or replaced since the first lookup;
         * null is then possible.
         */
        pipelines[key]?.pipeline
    }

    suspend fun store(key: K, generator: V) = mutex.withLock {
        pipelines[key] = createStorage(generator)

        // we should stop the pipeline that hasn't been used for a while
        if (pipelines.size > maxPipelines) {
            // Runs under the mutex so two stores cannot evict at once, but get() can still refresh
            // timestamps meanwhile.
            val oldest = pipelines.entries.minByOrNull { it.value.lastUsedTimestamp }
            if (oldest != null) {
                pipelines.remove(oldest.key)
                // Shut down after removal so no caller obtains an already stopped pipeline from
                // the storage.
                oldest.value.pipeline.shutdown()
            }
        }
    }

    /**
     * Close all pipelines and clear the storage.
     * Pipelines would no longer be usable and the storage would be cleared.
     */
    fun clear() {
        pipelines.entries.iterator().let { iter ->
            while (iter.hasNext()) {
                val value = iter.next().value

                // Each entry is removed before its pipeline is shut down.
                value.pipeline.let { iter.remove().also { value.pipeline.shutdown() } }
            }
        }
    }
}
