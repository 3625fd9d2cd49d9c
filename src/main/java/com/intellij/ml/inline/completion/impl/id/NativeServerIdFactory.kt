package com.intellij.ml.inline.completion.impl.id

import java.util.concurrent.atomic.AtomicInteger

/**
 * Numbers the native servers started in this run, so their logs can be told apart.
 */
object NativeServerIdFactory {
    private val lastId = AtomicInteger()

    /**
     * Thread-safe; the first id is 1, since the counter starts at 0.
     */
    fun getNext(): Int = lastId.incrementAndGet()
}
