// Stand-in for the IDE host: runs a command to its end and gives its output.
package com.intellij.execution.util

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessOutput
import java.util.concurrent.CompletableFuture

object ExecUtil {
    @JvmStatic
    fun execAndGetOutput(commandLine: GeneralCommandLine): ProcessOutput {
        // A failed start throws IOException here, while the IDE throws ExecutionException.
        val process = commandLine.createProcess()
        val stderr = CompletableFuture.supplyAsync { process.errorStream.bufferedReader().readText() }
        val stdout = process.inputStream.bufferedReader().readText()
        return ProcessOutput(stdout, stderr.get(), process.waitFor())
    }
}
