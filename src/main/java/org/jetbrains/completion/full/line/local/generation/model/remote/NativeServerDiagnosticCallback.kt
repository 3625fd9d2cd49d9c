package org.jetbrains.completion.full.line.local.generation.model.remote

import com.intellij.execution.process.ProcessListener
import com.intellij.openapi.diagnostic.Attachment

/**
 * Hears the life of a native server: its process events and output as a process listener, the
 * address it was reached at, and the states of the gRPC channel to it.
 */
interface NativeServerDiagnosticCallback : ProcessListener {
    /**
     * The state arrives as its name string.
     */
    fun grpcChannelStateChanged(connectivityState: String)

    /**
     * Called with the host and port the channel uses.
     */
    fun connectionAddress(hostname: String, port: Int)

    /**
     * The server's recent history, to attach to a report.
     */
    fun getLogsAttachment(): Attachment
}
