package org.jetbrains.completion.full.line.local

/**
 * Thrown when no native server is built for this operating system or processor architecture.
 */
class UnsupportedPlatformException private constructor(message: String) : RuntimeException(message) {
    /**
     * The constructor is private, so every instance carries one of these two messages, naming the
     * rejected value.
     */
    companion object {
        fun unsupportedOs(os: String): UnsupportedPlatformException =
            UnsupportedPlatformException("Full Line local models are not supported on the operating system $os")

        fun unsupportedCpuArch(cpuArch: String): UnsupportedPlatformException =
            UnsupportedPlatformException("Full Line local models are not supported on the processor architecture $cpuArch")
    }
}
