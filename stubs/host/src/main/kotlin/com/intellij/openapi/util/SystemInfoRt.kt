// Stand-in for the IDE host: the operating system, from the os.name property.
package com.intellij.openapi.util

object SystemInfoRt {
    @JvmField
    val OS_NAME: String = System.getProperty("os.name")

    private val lowerCaseName = OS_NAME.lowercase()

    @JvmField
    val isWindows: Boolean = lowerCaseName.startsWith("windows")

    @JvmField
    val isMac: Boolean = lowerCaseName.startsWith("mac")

    @JvmField
    val isLinux: Boolean = lowerCaseName.startsWith("linux")
}
