package com.intellij.ml.inline.completion.impl.diagnostic

/**
 * What happened in one inline completion session.
 */
sealed interface MLCompletionSessionMessage

class SkipReason(val reason: String) : MLCompletionSessionMessage {
    override fun toString(): String = "skipped: $reason"
}

class ProviderSelected(val providerId: String) : MLCompletionSessionMessage {
    override fun toString(): String = "provider selected: $providerId"
}

object SilentCompletion : MLCompletionSessionMessage {
    override fun toString(): String = "computed after the silent time, shown without notice"
}

/**
 * Logs the messages of one inline completion session, numbered by the session's request.
 */
class MLCompletionSessionLogger(private val logger: MLCompletionLogger, private val requestId: Int) {
    /**
     * Every message goes out at debug level, tagged with the request id so lines from different
     * sessions can be told apart; the text is the message's toString.
     */
    fun sendSessionMessage(message: MLCompletionSessionMessage) {
        logger.debug("[session $requestId] $message")
    }
}
