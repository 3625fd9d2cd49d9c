// Stand-in for the IDE host: the IDE's own messages that the plug-in shows.
package com.intellij.ide

object IdeBundle {
    private val messages = mapOf("button.do.not.send" to "Don't Send")

    @JvmStatic
    fun message(key: String): String = messages[key] ?: key
}
