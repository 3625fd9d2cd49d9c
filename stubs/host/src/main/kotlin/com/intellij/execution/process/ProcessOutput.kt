// Stand-in for the IDE host: what a finished process printed, and its exit code.
package com.intellij.execution.process

class ProcessOutput(val stdout: String, val stderr: String, val exitCode: Int)
