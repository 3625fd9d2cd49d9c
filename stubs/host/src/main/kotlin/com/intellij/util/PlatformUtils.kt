// Stand-in for the IDE host: which IDE runs, from -Didea.platform.prefix (none by default).
package com.intellij.util

object PlatformUtils {
    @JvmStatic
    fun isWebStorm(): Boolean = System.getProperty("idea.platform.prefix") == "WebStorm"
}
