/*
 * Decides whether CatBoost can run on this machine, using the OS name and architecture, which are
 * each computed lazily once per process. assertCatBoostSupportsPlatform throws
 * CatBoostCompatabilityException carrying both values when the cached isCompatible flag is false.
 * The Linux helpers read CPU flags from /proc/cpuinfo.
 */
package com.jetbrains.mlapi.catboost

import java.nio.file.Paths

import kotlin.io.path.useLines

object MlApiCpuInfoService {
  private val osName by lazy(MlApiCpuInfoServiceOsNameClosure2)

  internal val arch by lazy(MlApiCpuInfoServiceArchClosure2)

  val isCompatible by lazy(MlApiCpuInfoServiceIsCompatibleClosure2)

  @Throws(CatBoostCompatabilityException::class)
  fun assertCatBoostSupportsPlatform() {
    if (!isCompatible) {
      throw CatBoostCompatabilityException(osName, arch)
    }
  }

  /**
   * These are plain case-sensitive substring tests on osName.
   */
  private fun isLinux(): Boolean {
    return osName.contains("linux")
  }

  private fun isMac(): Boolean {
    return osName.contains("mac") || osName.contains("darwin")
  }

  private fun isWindows(): Boolean {
    return osName.contains("win")
  }

  internal fun isSupportedPlatform(): Boolean {
    val supportedMacArch = setOf("x86_64", "amd64", "arm64", "aarch64")
    val supportedLinuxArch = setOf("x86_64", "amd64", "aarch64", "arm64")
    // Windows accepts only 64-bit x86 names, so arm64 Windows is reported unsupported.
    val supportedWinArch = setOf("x86_64", "amd64")

    // Mac must be tested before Windows, because "darwin" contains "win".
    return when {
      isMac() -> supportedMacArch.contains(arch)
      isLinux() -> supportedLinuxArch.contains(arch)
      isWindows() -> supportedWinArch.contains(arch)
      else -> false
    }
  }

  /**
   * Required by catboost.
   */
  internal fun hasSse42(): Boolean {
    // Only Linux is inspected; other systems are assumed to have SSE4.2.
    if (!isLinux()) {
      return true
    }

    val cpuFlags = getCpuFlagsLinux()
    // An unreadable file or one with no flags line yields an empty list, which is treated as
    // supported.
    if (cpuFlags.isEmpty()) {
      return true
    }
    return cpuFlags.contains("sse42")
  }

  private fun getCpuFlagsLinux(): List<String> {
    return runCatching {

      val cpuInfo = Paths.get(LINUX_CPUINFO_SOURCE)

      // Only the first "flags" line counts. For example, "flags : fpu sse4_2" becomes "fpu" and
      // "sse42", so separators in flag names never block the match.
      cpuInfo.useLines { line ->
        val flagsStr =
          line.firstOrNull { it.startsWith("flags") }
            ?.replace(Regex("flags\\s*:\\s*"), "") // Parse flags
        flagsStr?.split(" ")
          ?.map(String::trim) // Parse list of flags
          ?.map(String::lowercase)
          ?.map { it.replace(Regex("[-._]"), "") }
      }
    }.getOrNull() ?: emptyList()
  }

  private const val LINUX_CPUINFO_SOURCE: String = "/proc/cpuinfo"
}
