/*
 * Receives lifecycle, connection and output callbacks for a native completion server process. Each
 * callback writes a log message, then records it through updateHistory in a bounded, timestamped
 * text history that can be handed out as a log attachment. Most callbacks also pass structured
 * values, such as exit code, channel state or address, to the logger.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.nativeServer

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutputType
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionNativeServerLogger
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.util.Key
import java.time.LocalDateTime
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback

class NativeServerDiagnostic(
  private val logger: MLCompletionNativeServerLogger,
) : NativeServerDiagnosticCallback {
  private val logsHistory: LinkedBlockingQueue<String> = LinkedBlockingQueue<String>()
  /**
   * Serializes updateHistory so that trimming and appending happen as one step when callbacks run
   * concurrently.
   */
  private val writeLock = ReentrantLock()

  override fun grpcChannelStateChanged(connectivityState: String) {
    val message = "New GRPC channel state is $connectivityState"
    logger.debug(message)
    updateHistory(message)
    logger.grpcChannelState(connectivityState)
  }

  override fun startNotified(event: ProcessEvent) {
    val message = "Full line native server is started"
    logger.info(message)
    updateHistory(message)
    logger.processStarted()
  }

  override fun processTerminated(event: ProcessEvent) {
    val message = "Full line native server is terminated with exit code ${event.exitCode}"
    logger.info(message)
    updateHistory(message)
    logger.processTerminated(event.exitCode)
  }

  override fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {
    val message = "Full line native server will be terminated. Will be destroyed: $willBeDestroyed"
    logger.info(message)
    updateHistory(message)
  }

  override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
    val message = event.text

    // Only stderr text is logged as a warning; any other output type is logged at debug level.
    if (ProcessOutputType.isStderr(outputType)) {
      logger.warn(message)
    }
    else {
      logger.debug(message)
    }

    // The output type's string form replaces the EVENT tag, so each history line shows which
    // stream the text came from.
    updateHistory(message, outputType.toString())
  }

  private fun updateHistory(newMessage: String, outputKey: String? = null) {
    writeLock.withLock {
      // Drop the oldest entries to keep the history bounded
      while (logsHistory.size > maxHistorySize) {
        logsHistory.poll()
      }

      val time = LocalDateTime.now()
      val key = outputKey ?: "EVENT"
      // Trimming runs before the append, so the history can reach maxHistorySize + 1. At 1001
      // entries, one is polled, and the put brings the count back to 1001.
      logsHistory.put("[$time, $key] $newMessage")
    }
  }

  /**
   * Joins the current history, oldest first, one entry per line.
   */
  override fun getLogsAttachment() = Attachment(
    "inference_service.log",
    logsHistory.joinToString("\n")
  )

  override fun connectionAddress(hostname: String, port: Int) {
    val message = "Full line native server address is $hostname:$port"
    logger.info(message)
    updateHistory(message)
    logger.connectionAddress(hostname, port)
  }

  companion object {
    private const val maxHistorySize = 1000
  }
}
