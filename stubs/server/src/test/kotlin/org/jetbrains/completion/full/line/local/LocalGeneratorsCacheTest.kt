package org.jetbrains.completion.full.line.local

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.Extensions
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.jetbrains.completion.full.line.BundleSupporter
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporterEP
import org.jetbrains.completion.full.line.installBundledModel
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.local.services.SignManager
import org.jetbrains.completion.full.line.local.suggest.collector.FullLineLocalCompletionGenerator
import org.jetbrains.completion.full.line.serverProcesses
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class LocalGeneratorsCacheTest {
    private val pointName = FullLineLanguageSupporterEP.EP_NAME.name
    private val descriptor = LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.LLAMA_NATIVE)
    private val temp = Files.createTempDirectory("full-line-cache-test").toFile()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val cache = LocalGeneratorsCache(scope)

    /** The bundle's model and zipped launcher, installed as a model bundled with the plug-in. */
    @BeforeEach
    fun setUp() {
        System.setProperty("idea.is.unit.test", "true")
        System.setProperty("idea.plugins.path", temp.path)
        BundleSupporter.version = "1.0-bundle"
        Extensions.mask(pointName, listOf(FullLineLanguageSupporterEP("HTML", BundleSupporter::class.java.name, null, BundleSupporter())))
        installBundledModel(temp, "1.0-bundle")
        val files = LocalModelsFilesService()
        ApplicationManager.getApplication().replaceService(LocalModelsFilesService::class.java, files)
        files.refreshFor(descriptor)
    }

    @AfterEach
    fun tearDown() {
        cache.shutdownAll()
        scope.cancel()
        Extensions.unmask(pointName)
        BundleSupporter.version = "1.0"
        System.clearProperty("idea.is.unit.test")
        System.clearProperty("idea.plugins.path")
        LocalModelsFilesService.getInstance().root.parentFile.parentFile.deleteRecursively()
        temp.deleteRecursively()
    }

    private fun awaitGenerator(): FullLineLocalCompletionGenerator {
        var generator: FullLineLocalCompletionGenerator? = null
        SignManager.getInstance().suppressChecks {
            val deadline = System.currentTimeMillis() + 30_000
            while (generator == null && System.currentTimeMillis() < deadline) {
                generator = cache.getGeneratorOrLoadAsync(descriptor) ?: null.also { Thread.sleep(50) }
            }
        }
        return checkNotNull(generator)
    }

    @Test
    fun `a descriptor whose server died is not loaded again`() {
        awaitGenerator()
        serverProcesses().single().let { it.destroyForcibly(); it.onExit().get(10, TimeUnit.SECONDS) }

        val deadline = System.currentTimeMillis() + 10_000
        while (!cache.hasBlockedDescriptors() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        SignManager.getInstance().suppressChecks { assertNull(cache.getGeneratorOrLoadAsync(descriptor)) }
        Thread.sleep(500)
        assertEquals(emptyList<ProcessHandle>(), serverProcesses())
    }
}
