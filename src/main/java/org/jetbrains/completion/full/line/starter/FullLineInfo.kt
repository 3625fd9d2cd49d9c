package org.jetbrains.completion.full.line.starter

import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.util.system.CpuArch
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.cpu.FullLineAvxCheckService
import org.jetbrains.completion.full.line.local.files.LocalModelsShipmentState
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * What a diagnostics bundle tells about the machine, the plug-in and its languages, as text.
 */
object FullLineInfo {
    /**
     * The IDE, the operating system, the processor with its AVX2 check (unknown until it ran), and
     * the Java runtime.
     */
    fun systemInfo(): String = buildString {
        appendLine("IDE: ${ApplicationInfo.getInstance().versionName} ${ApplicationInfo.getInstance().build}")
        appendLine("OS: ${SystemInfoRt.OS_NAME} ${System.getProperty("os.version")}")
        // The number of processors available to the JVM, not necessarily those of the whole
        // machine.
        appendLine("CPU: ${CpuArch.CURRENT}, ${Runtime.getRuntime().availableProcessors()} cores")
        // Null means the check has not run yet and prints as unknown. True and false print as they
        // are.
        appendLine("AVX2: ${FullLineAvxCheckService.getInstance().getIsCompatible() ?: "unknown"}")
        appendLine("Java: ${System.getProperty("java.vendor")} ${System.getProperty("java.version")}")
        // Whole megabytes, rounded down: 2_147_483_648 bytes prints as 2048 MB.
        appendLine("Max memory: ${Runtime.getRuntime().maxMemory() / (1024 * 1024)} MB")
    }

    /**
     * The plug-in's id, version and whether it is bundled with the IDE.
     */
    fun pluginDescriptor(): String = FullLinePluginInfo.get()?.let { plugin ->
        "Id: ${plugin.pluginId.idString}\nVersion: ${plugin.version}\nBundled: ${plugin.isBundled}\n"
    } ?: "The plug-in descriptor is not found\n"

    /**
     * One line a language with a model: whether it is enabled and where its model stands.
     */
    fun languages(): String = FullLineSettings.availableLanguagesWithModel.joinToString("") { language ->
        "${language.id}: enabled=${FullLineSettings.getInstance().isEnabled(language)}, model=${LocalModelsShipmentState.getState(language)}\n"
    }
}
