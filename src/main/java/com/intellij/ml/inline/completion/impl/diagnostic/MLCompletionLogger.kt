/*
 * Every call goes to two places in turn: first the IDE logger, then the diagnostics console as a
 * line tagged with the level name.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.openapi.diagnostic.Logger

/**
 * Logs to the IDE log and to the diagnostics console.
 */
open class MLCompletionLogger(private val logger: Logger, private val console: DiagnosticsLog.Console) {
    fun debug(message: String?) {
        logger.debug(message)
        console.print("DEBUG", message)
    }

    fun info(message: String?) {
        logger.info(message)
        console.print("INFO", message)
    }

    fun warn(message: String?) {
        logger.warn(message)
        console.print("WARN", message)
    }

    /**
     * The console keeps only the throwable's toString, without its stack trace, while the IDE log
     * gets the throwable itself.
     */
    fun error(t: Throwable) {
        logger.error(t)
        console.print("ERROR", t.toString())
    }
}
