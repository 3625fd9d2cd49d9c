/*
 * Locates, unpacks and runs a bundled native CPU detector and returns its text output. The
 * executable path is resolved once, lazily. It is reused if already present under the local models
 * root; otherwise it is pulled from a per-platform inner archive inside the plugin's bundled zip
 * and extracted there. getCpuInfo checks the executable's signature against a sibling "sign" file
 * before running it. Every failure along the way becomes a logged warning and a null result.
 */
package org.jetbrains.completion.full.line.cpu

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.util.ExecUtil
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.openapi.application.PluginPathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.util.io.ZipUtil
import java.io.File
import java.util.UUID
import java.util.zip.ZipFile
import org.jetbrains.completion.full.line.local.HostApi
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.local.services.SignManager

/**
 * Checks current CPU information by using cpu-detector
 */
class CpuDetector {
    private val LOG = MLCompletionDiagnosticsService.getInstance().logger(Logger.getInstance(CpuDetector::class.java))

    /**
     * Computed once per instance, so a null from any failed step stays null for the life of this
     * detector.
     */
    private val detectorExecutable: File? by lazy {
        val fullLineNativeName = "cpu-detector"

        val extracted = LocalModelsFilesService.getInstance().root.resolve(fullLineNativeName)
        // Only Windows gets a detector: on any other OS the lazy value is null before anything is
        // looked up or extracted.
        val ext = if (SystemInfoRt.isWindows) ".exe" else return@lazy null
        val outcomeDir = extracted.resolve("$fullLineNativeName$ext")
        if (outcomeDir.exists()) {
            LOG.info("CPU detector found: $outcomeDir")
            return@lazy outcomeDir
        }
        // The inner archive is staged under a random name and removed in the finally block, which
        // also runs on the early null returns inside the try.
        val tmpArchive = LocalModelsFilesService.getInstance().root.resolve("temp-${UUID.randomUUID()}.zip")
        try {
            val bundledDetectorArchive = PluginPathManager.getPluginResource(this::class.java, "full-line-$fullLineNativeName.zip")
                ?: return@lazy null
            LOG.info("Getting CPU detector from: $bundledDetectorArchive")
            // The outer zip holds one inner zip per platform, found by a path ending in
            // "<os>/<cpu>/cpu-detector.zip"; if no entry matches, the lookup ends with null.
            val bs = getFileFromZip(bundledDetectorArchive, "${HostApi.os}/${HostApi.cpu}/$fullLineNativeName.zip") ?: return@lazy null
            tmpArchive.writeBytes(bs)

            ZipUtil.extract(tmpArchive.toPath(), extracted.toPath(), null, true)
        } catch (t: Throwable) {
            LOG.warn("Cannot extract CPU detector: $t")
            return@lazy null
        } finally {
            tmpArchive.delete()
        }
        LOG.info("CPU detector is ready: $outcomeDir")
        return@lazy outcomeDir
    }

    private fun getFileFromZip(zipFilePath: File, name: String): ByteArray? {
        ZipFile(zipFilePath).use {
            // Entries are matched by suffix, so any leading folder is accepted; the first match
            // wins and no match gives null.
            val targetEntry = it.entries().asSequence()
                .firstOrNull { it.name.endsWith(name) } ?: return null

            return it.getInputStream(targetEntry).readBytes()
        }
    }

    fun getCpuInfo(): String? {
        val executable = detectorExecutable ?: return null

        val parentDir = executable.parentFile ?: run {
            LOG.warn("There's no parent dir for CPU detector")
            return null
        }

        try {
            // The binary is executed only after verification passes; any exception from the check
            // aborts with null.
            SignManager.getInstance().verify(executable, parentDir.resolve("sign"))
        } catch (t: Throwable) {
            LOG.warn("CPU detector check failed: $t")
            return null
        }

        return try {
            val res = ExecUtil.execAndGetOutput(GeneralCommandLine(executable.toString()))
            // Stderr is only logged; stdout is returned no matter what stderr holds.
            if (res.stderr.isNotEmpty()) {
                LOG.warn("CPU detector call stderr: ${res.stderr}")
            }
            return res.stdout
        } catch (t: Throwable) {
            LOG.warn("CPU detector call failed: $t")
            null
        }
    }
}
