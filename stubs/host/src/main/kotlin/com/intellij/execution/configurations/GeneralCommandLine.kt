// Stand-in for the IDE host: a command line (program, parameters, working folder) that starts a process.
package com.intellij.execution.configurations

import java.io.File

class GeneralCommandLine(vararg command: String) {
    private val exePath: String = command.first()
    private val parameters = command.drop(1).toMutableList()
    private var workDirectory: File? = null

    fun withParameters(parameters: List<String>): GeneralCommandLine = apply { this.parameters += parameters }

    fun withWorkDirectory(workDirectory: File?): GeneralCommandLine = apply { this.workDirectory = workDirectory }

    /**
     * Parameters are joined unquoted here, while the IDE quotes those holding spaces.
     */
    val commandLineString: String
        get() = (listOf(exePath) + parameters).joinToString(" ")

    fun createProcess(): Process = ProcessBuilder(listOf(exePath) + parameters).directory(workDirectory).start()
}
