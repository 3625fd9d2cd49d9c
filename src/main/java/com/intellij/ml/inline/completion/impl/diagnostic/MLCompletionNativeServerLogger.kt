/*
 * Puts the server id in front of each message and passes it to the wrapped MLCompletionLogger at a
 * fixed level; the event helpers turn server events into such messages.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

/**
 * Logs the life of one native server, each message marked with the server's id.
 */
class MLCompletionNativeServerLogger(private val logger: MLCompletionLogger, private val serverId: Int) {
    fun debug(message: String?) = logger.debug("[server $serverId] $message")

    fun info(message: String?) = logger.info("[server $serverId] $message")

    fun warn(message: String?) = logger.warn("[server $serverId] $message")

    /**
     * Channel state changes are logged at debug level, while process and address events are logged
     * at info.
     */
    fun grpcChannelState(state: String) = debug("channel state: $state")

    fun processStarted() = info("process started")

    fun processTerminated(exitCode: Int) = info("process terminated: $exitCode")

    fun connectionAddress(hostname: String, port: Int) = info("address: $hostname:$port")
}
