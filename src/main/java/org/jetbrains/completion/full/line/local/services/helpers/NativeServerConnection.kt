package org.jetbrains.completion.full.line.local.services.helpers

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.openapi.diagnostic.logger
import io.grpc.ConnectivityState
import io.grpc.ManagedChannel
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative
import org.jetbrains.completion.full.line.local.server.stubs.native_inferenceGrpc
import org.jetbrains.completion.full.line.local.server.stubs.native_inferenceGrpcKt.native_inferenceCoroutineStub
import org.jetbrains.completion.full.line.local.services.SignManager

/**
 * A running native server process and the gRPC channel to it on 127.0.0.1.
 */
class NativeServerConnection private constructor(
    private val processHandler: OSProcessHandler,
    private val channel: ManagedChannel,
    val port: Int,
) {
    val stub: native_inferenceCoroutineStub = native_inferenceCoroutineStub(channel)

    /**
     * Written by shutdown and read by the process listener, which may run on another thread. It is
     * what tells an asked-for end from a crash.
     */
    @Volatile
    private var isShutdown = false

    /**
     * Runs [action] once the process ends without [shutdown] having been asked, at once if it has
     * already ended so.
     */
    fun onUnexpectedTermination(action: () -> Unit) {
        processHandler.addProcessListener(object : ProcessListener {
            override fun processTerminated(event: ProcessEvent) {
                if (!isShutdown) action()
            }
        })
        // Covers a process that had already ended by the time the listener was added.
        if (processHandler.isProcessTerminated && !isShutdown) action()
    }

    /**
     * Asks the server to terminate, closes the channel and ends the process if it is still alive
     * after a while.
     */
    fun shutdown() {
        // Set before anything else, so the termination that follows is not reported to
        // onUnexpectedTermination actions.
        isShutdown = true
        try {
            // The terminate call is bounded to five seconds. A failure is only logged, and the
            // channel and process are still closed below.
            native_inferenceGrpc.newBlockingStub(channel).withDeadlineAfter(TERMINATE_DEADLINE_MS, TimeUnit.MILLISECONDS)
                .terminate(OnnxNative.empty.getDefaultInstance())
        } catch (e: Exception) {
            LOG.warn("The native server on port $port did not take terminate: ${e.message}")
        }
        // shutdownNow also cancels any calls still in flight on the channel.
        channel.shutdownNow()
        // The process gets another five seconds to exit on its own before it is destroyed.
        if (!processHandler.waitFor(TERMINATE_DEADLINE_MS)) {
            processHandler.destroyProcess()
        }
    }

    companion object {
        private val LOG = logger<NativeServerConnection>()
        private const val HOSTNAME = "127.0.0.1"
        private const val TERMINATE_DEADLINE_MS = 5_000L

        /**
         * Checks the server binary's sign, starts it on the model, and waits within
         * [serverStartTimeLimit] for the port it reports; past the limit [onStartupTimeLimit] is
         * called, the process ended and an exception thrown.
         */
        suspend fun create(
            serverPath: File,
            serverSignPath: File,
            modelPath: File,
            localModelDescriptor: LocalModelDescriptor,
            inferenceParameters: LocalInferenceParameters,
            schema: ModelSchema,
            diagnosticCallback: NativeServerDiagnosticCallback,
            serverStartTimeLimit: Duration,
            onStartupTimeLimit: () -> Unit,
        ): NativeServerConnection {
            // Verification comes before anything from serverPath is started.
            SignManager.getInstance().verify(serverPath, serverSignPath)

            // The model's files lie in one folder, so the tokenizer is found from the model file.
            val tokenizerPath = File(modelPath.path.removeSuffix(schema.binary.path)).resolve(schema.bpe.path)
            // For the tokenizer path above, a model path /m/model.onnx with binary path model.onnx
            // and bpe path vocab.txt gives /m/vocab.txt. The server runs with its own folder as
            // the working directory.
            val commandLine = GeneralCommandLine(serverPath.path)
                .withParameters(
                    listOf(
                        "--model", modelPath.path,
                        "--tokenizer", tokenizerPath.path,
                        "--cached-contexts", inferenceParameters.cacheSettings.cachedContexts.toString(),
                    )
                )
                .withWorkDirectory(serverPath.parentFile)
            LOG.info("Starting the native server for $localModelDescriptor: ${commandLine.commandLineString}")

            val controlMessagesListener = ControlMessagesListener()
            val processHandler = OSProcessHandler(commandLine)
            processHandler.addProcessListener(diagnosticCallback)
            processHandler.addProcessListener(controlMessagesListener)
            // Both listeners are added before startNotify, so no output from the start is missed,
            // including the port report.
            processHandler.startNotify()

            // waitForTheStart is cancelled once the limit passes, and the result is then null.
            val startInfo = withTimeoutOrNull(serverStartTimeLimit) { controlMessagesListener.waitForTheStart() }
            if (startInfo == null) {
                onStartupTimeLimit()
                // The caller gets no connection it could shut down, so the process is ended here.
                processHandler.destroyProcess()
                error("The native server did not report its port within $serverStartTimeLimit")
            }

            diagnosticCallback.connectionAddress(HOSTNAME, startInfo.port)
            val channel = NettyChannelBuilder.forAddress(HOSTNAME, startInfo.port).usePlaintext().build()
            // getState(false) reads the state without making the channel connect.
            watchChannelState(channel, channel.getState(false), diagnosticCallback)
            return NativeServerConnection(processHandler, channel, startInfo.port)
        }

        /**
         * Reports each state the channel enters until it is shut down.
         */
        private fun watchChannelState(channel: ManagedChannel, state: ConnectivityState, diagnosticCallback: NativeServerDiagnosticCallback) {
            diagnosticCallback.grpcChannelStateChanged(state.name)
            if (state == ConnectivityState.SHUTDOWN) return
            // notifyWhenStateChanged fires only once, so each callback registers again with the
            // state it now sees. SHUTDOWN ends the chain.
            channel.notifyWhenStateChanged(state) { watchChannelState(channel, channel.getState(false), diagnosticCallback) }
        }
    }
}
