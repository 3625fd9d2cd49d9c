/*
 * Application service that starts native inference server connections and tracks each one it
 * returns, so they can be shut down one at a time or all together when the service is disposed.
 * launch passes its arguments to NativeServerConnection.create and records the result, while
 * shutdownConnection and dispose call shutdown and then stop tracking.
 */
package org.jetbrains.completion.full.line.local.services

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.io.File
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.local.services.helpers.NativeServerConnection

@Service
internal class NativeServerManager : Disposable {
    /**
     * Holds every connection created by launch and not yet shut down through this manager; dispose
     * walks this list, so only connections in it are shut down with the service.
     */
    private val connections: MutableList<NativeServerConnection> = mutableListOf()

    suspend fun launch(
        serverPath: File,
        serverSignPath: File,
        modelPath: File,
        localModelDescriptor: LocalModelDescriptor,
        schema: ModelSchema,
        inferenceParameters: LocalInferenceParameters,
        diagnosticCallback: NativeServerDiagnosticCallback,
        serverStartTimeLimit: Duration = 1.minutes,
        onStartupTimeLimit: () -> Unit,
    ): NativeServerConnection {
        val connection = NativeServerConnection.create(
            serverPath,
            serverSignPath,
            modelPath,
            localModelDescriptor,
            inferenceParameters,
            schema,
            diagnosticCallback,
            serverStartTimeLimit,
            onStartupTimeLimit,
        )
        // If create throws, nothing is added, so there is nothing for this manager to shut down
        // later.
        connections.add(connection)
        return connection
    }

    override fun dispose() {
        shutdownAllConnections()
    }

    /**
     * Shuts the connection down and stops tracking it.
     */
    fun shutdownConnection(connection: NativeServerConnection) {
        connection.shutdown()
        connections.remove(connection)
    }

    private fun shutdownAllConnections() {
        for (connection in connections) {
            connection.shutdown()
        }
        // Cleared after the loop instead of removing each entry inside it, because removing from
        // the list while iterating over it would fail.
        connections.clear()
    }

    companion object {
        @JvmStatic
        fun getInstance(): NativeServerManager {
            return service()
        }
    }
}
