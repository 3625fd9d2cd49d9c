package org.jetbrains.completion.full.line.cpu

import com.intellij.util.system.CpuArch
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FullLineAvxCheckServiceTest {
    private val service = FullLineAvxCheckService()

    @Test
    fun `a processor with avx2 is compatible`() {
        assertTrue(service.checkIntelLinuxMocked("processor\t: 0\nflags\t\t: fpu sse sse2 avx AVX2 bmi2\n"))
    }

    @Test
    fun `a processor without avx2 is not`() {
        assertFalse(service.checkIntelLinuxMocked("processor\t: 0\nflags\t\t: fpu sse sse2 avx\nprocessor\t: 1\nflags\t\t: fpu sse\n"))
    }

    @Test
    fun `only x86 machines are checked`() = runBlocking {
        val result = withTimeout(10_000) {
            while (service.getIsCompatibleOrCheckAsync() == null) delay(20)
            service.getIsCompatible()
        }
        val x86 = CpuArch.isIntel64() || CpuArch.isIntel32()
        assertEquals(if (x86) service.checkIntelLinuxMocked(File("/proc/cpuinfo").readText()) else true, result)
    }
}
