/*
 * Decides whether the host CPU supports AVX2 and caches the answer for the application. Callers
 * poll getIsCompatibleOrCheckAsync, which returns the cached value and, while none exists, starts
 * a background check; until that check finishes the value is null. The check reads an OS-specific
 * CPU description (/proc/cpuinfo on Linux, sysctl on macOS, the bundled CpuDetector on Windows)
 * and searches a flags line for the text avx2. A host that is not x86, or where the needed
 * information cannot be found, counts as compatible.
 */
package org.jetbrains.completion.full.line.cpu

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.util.ExecUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.util.system.CpuArch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.async
import org.jetbrains.annotations.TestOnly
import org.jetbrains.completion.full.line.services.FullLineServiceScope

// Checks that current hardware support AVX2
@Service
internal class FullLineAvxCheckService {
    /**
     * Flipped to true by the first coroutine whose compareAndSet succeeds, so the check runs at
     * most once per service instance.
     */
    private val launched = AtomicBoolean(false)
    private val compatible = AtomicReference<Boolean?>()
    private val detector = CpuDetector()
    private val flagToCheck = "avx2"

    companion object {
        fun getInstance(): FullLineAvxCheckService {
            val serviceClass = FullLineAvxCheckService::class.java
            return ApplicationManager.getApplication().getService(serviceClass)
                ?: throw RuntimeException("Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})")
        }
    }

    fun getIsCompatibleOrCheckAsync(): Boolean? {
        val curState = compatible.get()
        // The cheap launched test stops new coroutines once a check is underway. Several callers
        // may still launch one before it flips, and the compareAndSet below lets only one of them
        // proceed.
        if (curState == null && !launched.get()) {
            FullLineServiceScope.fullLinePluginScope().async {
                if (!launched.compareAndSet(false, true)) {
                    return@async
                }

                compatible.set(
                    blockingContext {
                        checkCompatible()
                    }
                )
            }
        }
        return curState
    }

    fun getIsCompatible(): Boolean? {
        return compatible.get()
    }

    private fun checkCompatible(): Boolean {
        // Non-x86 CPUs, such as ARM, are treated as compatible without running any command.
        if (!CpuArch.isIntel64() && !CpuArch.isIntel32()) {
            return true
        }
        return when {
            SystemInfoRt.isLinux -> checkIntelLinux()
            SystemInfoRt.isMac -> checkIntelMac()
            SystemInfoRt.isWindows -> checkIntelWin()
            else -> true
        }
    }

    private fun checkIntelLinux(mockedResponse: String? = null): Boolean {
        val output =  mockedResponse ?: ExecUtil
            .execAndGetOutput(GeneralCommandLine("cat", "/proc/cpuinfo"))
            .stdout

        val flagsLines = output.lines()
            .filter { it.startsWith("flags") }
        return when {
            // No flags line means the CPU could not be inspected, so the result defaults to true.
            // When such lines exist, one containing avx2 in any letter case is enough; for
            // example, "flags : fpu sse avx" alone gives false.
            flagsLines.isEmpty() -> true
            flagsLines.any { it.lowercase().contains(flagToCheck) } -> true
            else -> false
        }
    }

    private fun checkIntelMac(mockedResponse: String? = null): Boolean {
        // Only the first machdep.cpu.leaf7_features line is searched; if sysctl lists none, the
        // result is true.
        val flagsLine = (mockedResponse ?: ExecUtil
            .execAndGetOutput(GeneralCommandLine("sysctl", "-a"))
            .stdout).lines()
                .firstOrNull { it.startsWith("machdep.cpu.leaf7_features") }
                ?: return true

        return flagsLine.lowercase().contains(flagToCheck)
    }

    private fun checkIntelWin(mockedResponse: String? = null): Boolean {
        // A null from the detector, for example after a failed signature check or launch, counts
        // as compatible.
        val cpuInfo = mockedResponse ?: detector.getCpuInfo() ?: return true

        val flagsLine = cpuInfo.lines()
                .firstOrNull { it.startsWith("flags") }
                ?: return true

        return flagsLine.lowercase().contains(flagToCheck)
    }

    /**
     * These entry points pass fixed text to the parsers, so tests run without launching processes.
     */
    @TestOnly internal fun checkIntelLinuxMocked(output: String) = checkIntelLinux(output)
    @TestOnly internal fun checkIntelMacMocked(output: String) = checkIntelMac(output)
    @TestOnly internal fun checkIntelWinMocked(output: String) = checkIntelWin(output)
}
