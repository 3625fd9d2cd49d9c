// Stand-in for the IDE host: runs an action under a lock, waiting for it interruptibly.
package com.intellij.util.progress

import java.util.concurrent.locks.Lock

fun <T> withLockCancellable(lock: Lock, action: () -> T): T {
    lock.lockInterruptibly()
    try {
        return action()
    } finally {
        lock.unlock()
    }
}
