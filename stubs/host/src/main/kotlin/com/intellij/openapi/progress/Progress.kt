// Stand-in for the IDE host: cancellation, and blocking code run from a coroutine (it just runs).
package com.intellij.openapi.progress

class ProcessCanceledException : RuntimeException()

suspend fun <T> coroutineToIndicator(action: () -> T): T = action()
