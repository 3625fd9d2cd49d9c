// Stand-in for the IDE host: the mode the IDE runs in, a plain local IDE.
package com.intellij.idea

object AppMode {
    @JvmStatic
    fun isRemoteDevHost(): Boolean = false
}
