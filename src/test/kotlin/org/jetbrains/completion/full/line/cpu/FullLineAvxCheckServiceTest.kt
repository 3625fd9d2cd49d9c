/*
 * Feeds three cpuinfo texts to the AVX2 check.
 */
package org.jetbrains.completion.full.line.cpu

import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FullLineAvxCheckServiceTest {
    private val service = FullLineAvxCheckService()

    @Test
    fun `cpuinfo with avx2 on a flags line or with no flags line is compatible, without avx2 it is not`() {
        // The flag matches in upper case too.
        assertTrue(service.checkIntelLinuxMocked("processor\t: 0\nflags\t\t: fpu sse sse2 avx AVX2 bmi2\n"))
        // Plain avx is not enough, and neither processor lists avx2.
        assertFalse(service.checkIntelLinuxMocked("processor\t: 0\nflags\t\t: fpu sse sse2 avx\nprocessor\t: 1\nflags\t\t: fpu sse\n"))
        // With no flags line at all, the check answers compatible.
        assertTrue(service.checkIntelLinuxMocked("processor\t: 0\nmodel name\t: a CPU\n"))
    }
}
