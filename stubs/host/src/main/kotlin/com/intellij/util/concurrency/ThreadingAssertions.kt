// Stand-in for the IDE host: assertions on the calling thread.
package com.intellij.util.concurrency

import java.awt.EventQueue

object ThreadingAssertions {
    @JvmStatic
    fun assertEventDispatchThread() {
        check(EventQueue.isDispatchThread()) { "Access is allowed from the event dispatch thread only, not ${Thread.currentThread().name}" }
    }

    @JvmStatic
    fun assertBackgroundThread() {
        check(!EventQueue.isDispatchThread()) { "Access from the event dispatch thread is not allowed" }
    }
}
