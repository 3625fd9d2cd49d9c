/*
 * Process listener that scans the native server's output for control messages and publishes the
 * announced port, which a coroutine picks up by polling waitForTheStart.
 */
package org.jetbrains.completion.full.line.local.services.helpers

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.openapi.progress.checkCanceled
import com.intellij.openapi.util.Key
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay

internal class ControlMessagesListener : ProcessListener {
    data class ServerStartInfo(
        val port: Int,
    )

    /**
     * Stays null until a PORT message arrives; it is atomic so that the value set by the output
     * callback is visible to the polling coroutine.
     */
    private val serverStartInfo = AtomicReference<ServerStartInfo?>(null)

    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        /**
         * Text without the marker yields an empty string and is ignored. For example, "[CONTROL
         * MESSAGE] PORT 5000" becomes "PORT 5000" and then port 5000, while a non-numeric port
         * makes toInt throw.
         */
        val controlMessage = event.text.substringAfter("[CONTROL MESSAGE]", "").trim()
        if (controlMessage.isEmpty()) {
            return
        }
        when {
            controlMessage.startsWith("PORT ") -> {
                serverStartInfo.set(ServerStartInfo(controlMessage.substringAfter(" ").toInt()))
            }
            else -> error("Unsupported control message: ${event.text}")
        }
    }

    suspend fun waitForTheStart(): ServerStartInfo {
        checkCanceled()
        while (true) {
            serverStartInfo.get()?.let { return it }
            // Polls every 10 ms with no time limit of its own, so cancellation is the only way out
            // before a port arrives.
            delay(10)
            checkCanceled()
        }
    }

    private companion object {
        @Deprecated("Will no longer work")
        @Suppress("unused")
        const val controlMessagePrefix = "[CONTROL MESSAGE]"
    }
}
