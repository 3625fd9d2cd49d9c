/*
 * Maps model descriptors and server file names to download URLs for the current machine.
 * Subclasses supply the two abstract URL builders, and the concrete overloads build on them: one
 * derives a tag from the descriptor, one appends version and model.xml for configs, and one fills
 * in the OS and CPU names detected at call time. The companion chooses the implementation by
 * version, sending beta ones to MavenApiImpl and the rest to CDNApiImpl.
 */
package org.jetbrains.completion.full.line.local

import com.intellij.openapi.util.SystemInfoRt
import com.intellij.util.system.CpuArch
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.ModelsVersions

abstract class HostApi {
    abstract fun server(version: String, os: String, cpuArch: String, fileName: String): String
    abstract fun model(tag: String, inferenceType: LocalInferenceType): String

    fun model(descriptor: LocalModelDescriptor): String {
        // A descriptor with no custom tag and language id "Python" resolves via model("python",
        // its inference type).
        val customTag = descriptor.customTag
            ?: run {
                descriptor.language.id.lowercase()
            }

        return model(customTag, descriptor.inferenceType)
    }

    fun modelConfig(descriptor: LocalModelDescriptor, version: String): String {
        return model(descriptor) + "/$version" + "/model.xml"
    }

    fun server(version: String, file: String): String {
        return server(version, os, cpu, file)
    }

    companion object {
        /**
         * Recomputed on each access; unknown systems throw instead of yielding a default.
         */
        val os: String
            get() = when {
                SystemInfoRt.isLinux -> "linux"
                SystemInfoRt.isMac -> "macos"
                SystemInfoRt.isWindows -> "windows"
                else -> throw UnsupportedPlatformException.unsupportedOs(SystemInfoRt.OS_NAME)
            }

        val cpu: String
            get() = when (CpuArch.CURRENT) {
                CpuArch.X86_64 -> "x86_64"
                CpuArch.ARM64 -> "arm_64"
                else -> throw UnsupportedPlatformException.unsupportedCpuArch(System.getProperty("os.arch"))
            }

        fun getInstance(nativeSchema: NativeServerSchema): HostApi = getInstance(nativeSchema.archive)

        fun getInstance(model: ModelSchema): HostApi = getInstance(model.version)

        fun getInstance(version: String): HostApi =
            if (ModelsVersions.isBeta(version)) {
                MavenApiImpl()
            } else {
                CDNApiImpl()
            }
    }
}
