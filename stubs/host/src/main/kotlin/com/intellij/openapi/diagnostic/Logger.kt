// Stand-in for the IDE host: the logger, writing to java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger private constructor(private val delegate: java.util.logging.Logger) {
    fun debug(message: String?) = delegate.fine(message)

    fun info(message: String?) = delegate.info(message)

    fun warn(message: String?, t: Throwable? = null) = delegate.log(Level.WARNING, message, t)

    fun warn(t: Throwable) = warn(t.message, t)

    /**
     * Only writes a SEVERE record; in the IDE, the platform's error also reports the problem in
     * its error list.
     */
    fun error(message: String?, t: Throwable? = null) = delegate.log(Level.SEVERE, message, t)

    fun error(t: Throwable) = error(t.message, t)

    companion object {
        @JvmStatic
        fun getInstance(type: Class<*>): Logger = getInstance(type.name)

        @JvmStatic
        fun getInstance(category: String): Logger = Logger(java.util.logging.Logger.getLogger(category))
    }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)
