package com.intellij.ml.inline.completion.impl.diagnostic

import java.time.LocalTime

/**
 * The text of the ML completion diagnostics: one line a message, with its time.
 */
object DiagnosticsLog {
    class Console {
        val originalDocument: StringBuffer = StringBuffer()

        fun print(level: String, message: String?) {
            // StringBuffer is synchronized, so each line is appended whole even when several
            // threads log. A null message prints as "null".
            originalDocument.append("[${LocalTime.now()} $level] $message\n")
        }
    }
}
