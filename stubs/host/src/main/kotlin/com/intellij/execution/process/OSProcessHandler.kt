// Stand-in for the IDE host: runs a started process, pumps its output lines to listeners and reports its start and end.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.util.Key
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class ProcessEvent(val source: OSProcessHandler, val text: String = "", val exitCode: Int = 0)

interface ProcessListener {
    fun startNotified(event: ProcessEvent) {}

    fun processTerminated(event: ProcessEvent) {}

    fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {}

    fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
}

object ProcessOutputType {
    @JvmField
    val STDOUT: Key<Any> = Key("stdout")

    @JvmField
    val STDERR: Key<Any> = Key("stderr")

    @JvmStatic
    fun isStderr(key: Key<*>): Boolean = key == STDERR
}

class OSProcessHandler(commandLine: GeneralCommandLine) {
    val process: Process = commandLine.createProcess()
    private val listeners = CopyOnWriteArrayList<ProcessListener>()

    val isProcessTerminated: Boolean
        get() = !process.isAlive

    val exitCode: Int?
        get() = if (process.isAlive) null else process.exitValue()

    fun addProcessListener(listener: ProcessListener) {
        listeners += listener
    }

    /**
     * Tells the listeners that the process started, then reads its output line by line on
     * daemon threads; once both streams end, waits for the exit and tells its code.
     */
    fun startNotify() {
        listeners.forEach { it.startNotified(ProcessEvent(this)) }
        val readers = listOf(pump(process.inputStream, ProcessOutputType.STDOUT), pump(process.errorStream, ProcessOutputType.STDERR))
        daemon("process waiter") {
            readers.forEach { it.join() }
            val event = ProcessEvent(this, exitCode = process.waitFor())
            listeners.forEach { it.processTerminated(event) }
        }
    }

    fun destroyProcess() {
        listeners.forEach { it.processWillTerminate(ProcessEvent(this), true) }
        process.destroy()
    }

    fun waitFor(timeoutInMilliseconds: Long): Boolean = process.waitFor(timeoutInMilliseconds, TimeUnit.MILLISECONDS)

    /**
     * Each line gets "\n", even a last one without it, and "\r\n" ends become "\n", unlike the
     * IDE, which passes on the raw text.
     */
    private fun pump(stream: InputStream, outputType: Key<Any>): Thread = daemon("process output") {
        stream.bufferedReader().useLines { lines ->
            lines.forEach { line -> listeners.forEach { it.onTextAvailable(ProcessEvent(this, "$line\n"), outputType) } }
        }
    }

    private fun daemon(name: String, block: () -> Unit): Thread = Thread(block, name).apply { isDaemon = true; start() }
}
