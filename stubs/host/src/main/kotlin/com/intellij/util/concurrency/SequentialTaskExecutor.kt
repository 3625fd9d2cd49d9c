// Stand-in for the IDE host: a sequential executor on the application pool.
package com.intellij.util.concurrency

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SequentialTaskExecutor {
    @JvmStatic
    fun createSequentialApplicationPoolExecutor(name: String): ExecutorService =
        Executors.newSingleThreadExecutor { Thread(it, name).apply { isDaemon = true } }
}
