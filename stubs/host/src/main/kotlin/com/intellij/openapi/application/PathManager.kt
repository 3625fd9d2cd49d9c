// Stand-in for the IDE host: the system folder, from -Didea.system.path or a temporary folder.
package com.intellij.openapi.application

import java.nio.file.Files

object PathManager {
    private val temporarySystemPath: String by lazy { Files.createTempDirectory("idea-system").toString() }

    @JvmStatic
    fun getSystemPath(): String = System.getProperty("idea.system.path") ?: temporarySystemPath
}
