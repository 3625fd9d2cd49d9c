package org.jetbrains.completion.full.line

import com.intellij.fullLine.html.HTMLCodeFormatter
import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.openapi.diagnostic.Logger
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.nativeServer.NativeServerDiagnostic

/** The bundle of stubs/bundle: its HTML model folder and the server launcher. */
val bundle = File(System.getProperty("full.line.bundle", "../bundle"))
val modelFolder = bundle.resolve("models/html/0.1.2-native-llama-bundle")
val launcher = bundle.resolve("server/launch")

/** The HTML supporter of the tests, whose model is the bundled one of [version]. */
class BundleSupporter : BaseFullLineLanguageSupporter() {
    override val langState = LangState()
    override val formatter = HTMLCodeFormatter()
    override val showInSettings = true
    override val shouldRefreshModelOnStartup = false
    override val stringLiteralSupporter = MLCompletionStringLiteralSupporter.EMPTY
    override val defaultModelSettings get() = ModelSettings(HTMLLanguage.INSTANCE, nativeLLaMAVersion = version, beamSize = 2, numIterations = 8)

    companion object {
        var version = "1.0"
    }
}

/** Puts the bundle's model and its zipped launcher under [pluginsFolder], as a model of [version] bundled with the plug-in. */
fun installBundledModel(pluginsFolder: File, version: String) {
    val bundled = pluginsFolder.resolve("org.jetbrains.completion.full.line/models/html/$version")
    modelFolder.copyRecursively(bundled)
    ZipOutputStream(bundled.resolve("server.zip").outputStream()).use { zip ->
        listOf(launcher, launcher.resolveSibling("launch.sig")).forEach { zip.putNextEntry(ZipEntry(it.name)); it.inputStream().use { input -> input.copyTo(zip) } }
    }
}

fun diagnostic() = MLCompletionDiagnosticsService.getInstance().let { NativeServerDiagnostic(it.nativeServerLogger(it.logger(Logger.getInstance("test")), 0)) }

/** The stand-in server processes started by this JVM. */
fun serverProcesses(): List<ProcessHandle> =
    ProcessHandle.current().descendants().filter { it.info().commandLine().orElse("").contains("nativeserver.") }.toList()
