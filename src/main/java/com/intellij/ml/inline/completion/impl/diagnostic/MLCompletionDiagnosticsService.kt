package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger

/**
 * Gives the loggers of ML completion; what they log also goes to the diagnostics console.
 */
@Service
class MLCompletionDiagnosticsService {
    /**
     * One console per service instance; every logger it hands out writes to it.
     */
    val console: DiagnosticsLog.Console = DiagnosticsLog.Console()

    /**
     * Each call wraps [logger] anew; the loggers share only the console.
     */
    fun logger(logger: Logger): MLCompletionLogger = MLCompletionLogger(logger, console)

    fun nativeServerLogger(logger: MLCompletionLogger, serverId: Int): MLCompletionNativeServerLogger =
        MLCompletionNativeServerLogger(logger, serverId)

    companion object {
        fun getInstance(): MLCompletionDiagnosticsService = service()
    }
}
