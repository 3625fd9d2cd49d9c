// Stand-in for the IDE host: the processor architecture, from the os.arch property.
package com.intellij.util.system

enum class CpuArch {
    X86, X86_64, ARM64, OTHER;

    companion object {
        @JvmField
        val CURRENT: CpuArch = when (System.getProperty("os.arch").lowercase()) {
            "x86_64", "amd64" -> X86_64
            "aarch64", "arm64" -> ARM64
            "x86", "i386", "i686" -> X86
            else -> OTHER
        }

        @JvmStatic
        fun isIntel64(): Boolean = CURRENT == X86_64

        @JvmStatic
        fun isIntel32(): Boolean = CURRENT == X86
    }
}
