/*
 * Drives the local model files service against a throwaway HTTP server that serves a site folder
 * in the temporary directory. The site holds a model description with its tokenizer and corpus
 * files, and a zipped native server per OS and CPU. Each test gets a fresh service and consent
 * manager in place of the application's, an open project and one HTML supporter. It then refreshes
 * the HTML LLaMA model under a consent policy and inspects the model folder under the service
 * root. The requests counter shows whether anything was fetched at all, which is how the MANUALLY,
 * consent and bundled cases prove no download happened.
 */
package org.jetbrains.completion.full.line.local.files

import com.intellij.fullLine.html.HtmlFullLineSupporter
import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.Extensions
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.registry.Registry
import com.sun.net.httpserver.HttpServer
import java.awt.EventQueue
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.getLocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporterEP
import org.jetbrains.completion.full.line.local.HostApi
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class LocalModelsFilesServiceTest {
    /**
     * defaultModelSettings is a getter, so it reads the shared version each time, and a test can
     * switch to a bundled version before the refresh starts.
     */
    private class TestSupporter : BaseFullLineLanguageSupporter() {
        override val langState = LangState()
        override val formatter = CodeFormatter.EMPTY
        override val showInSettings = true
        override val shouldRefreshModelOnStartup = true
        override val stringLiteralSupporter = MLCompletionStringLiteralSupporter.EMPTY
        override val defaultModelSettings get() = ModelSettings(HTMLLanguage.INSTANCE, nativeLLaMAVersion = version)
    }

    private val pointName = FullLineLanguageSupporterEP.EP_NAME.name
    /**
     * The LLaMA native descriptor, which picks nativeLLaMAVersion from the settings above.
     */
    private val descriptor = LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.LLAMA_NATIVE)
    private val temp = Files.createTempDirectory("full-line-test").toFile()
    private val site = temp.resolve("site")
    /**
     * Counted in the server's handler thread and read by the test thread, hence atomic.
     */
    private val requests = AtomicInteger()
    private val project = Project("test", temp.path)
    private lateinit var server: HttpServer
    private lateinit var service: LocalModelsFilesService
    private lateinit var consent: LocalModelsDownloadConsentManager

    @BeforeEach
    fun setUp() {
        System.setProperty("idea.is.unit.test", "true")
        // The companion's version outlives each test instance, so it is reset here.
        version = "1.0"
        Extensions.mask(pointName, listOf(FullLineLanguageSupporterEP("HTML", TestSupporter::class.java.name, null, TestSupporter())))
        // model.xml names the tokenizer and corpus files and a native server 1.0 archive, with the
        // launch binary and its signature inside that archive.
        site.resolve("models/html/1.0").apply { mkdirs() }.let { model ->
            model.resolve("model.xml").writeText(
                """<model><bpe path="tokenizer.txt"/><binary path="corpus.txt"/><native version="1.0" archive="server.zip" binary="launch" sign="launch.sig"/></model>"""
            )
            model.resolve("tokenizer.txt").writeText("a b")
            model.resolve("corpus.txt").writeText("a b a")
        }
        // Each zip entry holds its own name as bytes, which is why the tests read "launch" from
        // the unpacked binary.
        site.resolve("servers/1.0/${HostApi.os}/${HostApi.cpu}").apply { mkdirs() }.resolve("server.zip").let { archive ->
            ZipOutputStream(archive.outputStream()).use { zip ->
                listOf("launch", "launch.sig").forEach { zip.putNextEntry(ZipEntry(it)); zip.write(it.toByteArray()) }
            }
        }
        // Port 0 lets the system pick a free port, which is read back through server.address when
        // the hosts are set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                requests.incrementAndGet()
                val file = site.resolve(exchange.requestURI.path.removePrefix("/"))
                val body = if (file.isFile) file.readBytes() else null
                // A missing file answers 404 with length -1, which sends no body.
                exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
                // Closing the body ends the exchange, also when there is nothing to write.
                exchange.responseBody.use { out -> body?.let(out::write) }
            }
            start()
        }
        hosts("models")
        service = LocalModelsFilesService()
        consent = LocalModelsDownloadConsentManager()
        // Fresh instances replace the application services, so no downloaded state or policy
        // carries over from another test.
        ApplicationManager.getApplication().replaceService(LocalModelsFilesService::class.java, service)
        ApplicationManager.getApplication().replaceService(LocalModelsDownloadConsentManager::class.java, consent)
        ProjectManager.getInstance().openProject(project)
    }

    @AfterEach
    fun tearDown() {
        server.stop(0)
        ProjectManager.getInstance().closeAndDispose(project)
        Extensions.unmask(pointName)
        System.clearProperty("idea.is.unit.test")
        System.clearProperty("idea.plugins.path")
        temp.deleteRecursively()
        // Also removes the folder two levels above the service root, so the next test's service
        // starts without the files this one unpacked.
        service.root.parentFile.parentFile.deleteRecursively()
    }

    private fun hosts(modelsPath: String) {
        // Both hosts point at the local server. modelsPath picks the folder under site that model
        // requests are served from, so "missing" makes them fail with 404.
        Registry.get("full.line.local.models.host").setValue("http://127.0.0.1:${server.address.port}/$modelsPath/")
        Registry.get("full.line.local.servers.host").setValue("http://127.0.0.1:${server.address.port}/servers")
    }

    /**
     * Sets the policy on the event dispatch thread and waits for it, so the refresh started next
     * sees the new value.
     */
    private fun policy(policy: DownloadModelConsentPolicy) = EventQueue.invokeAndWait { consent.consentPolicy = policy }

    /**
     * Starts an asynchronous refresh and polls every 20 ms until it ends or 10 s pass. A timeout
     * is not an error here; the checks after it fail instead.
     */
    private fun refreshAndWait() {
        service.refreshAsyncFor(descriptor)
        val deadline = System.currentTimeMillis() + 10_000
        while (service.isRefreshing(descriptor) && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /**
     * The model's folder is named by its uid under the root; this throws when no model is known.
     */
    private fun modelFolder(): File = service.root.resolve(service.tryGetNow(descriptor)!!.uid())

    @Test
    fun `unready model and unknown folder are cleaned up`() {
        // A first synchronous refresh lays down a complete model folder.
        service.refreshFor(descriptor)
        val folder = modelFolder()
        // Without .ready the folder counts as unfinished, and the stray file and the unknown
        // folder are what the second refresh must clear.
        folder.resolve(".ready").delete()
        folder.resolve("stale.txt").writeText("stale")
        service.root.resolve("unknown").mkdirs()

        service.refreshFor(descriptor)

        assertFalse(folder.resolve("stale.txt").exists())
        assertFalse(service.root.resolve("unknown").exists())
        assertTrue(folder.resolve(".ready").isFile)
    }

    @Test
    fun `AUTOMATICALLY downloads the served files, the schema and the ready flag`() {
        policy(DownloadModelConsentPolicy.AUTOMATICALLY)
        refreshAndWait()

        assertNotNull(service.tryGetNow(descriptor))
        // The service keeps the downloaded schema as models.xml in its root.
        assertTrue(service.root.resolve("models.xml").readText().contains("tokenizer.txt"))
        assertTrue(modelFolder().resolve(".ready").isFile)
        assertEquals("a b", modelFolder().resolve("tokenizer.txt").readText())
        assertEquals("a b a", modelFolder().resolve("corpus.txt").readText())
        assertEquals("launch", modelFolder().resolve("server/launch").readText())
        // The unpacked server binary must also be executable.
        assertTrue(modelFolder().resolve("server/launch").canExecute())
    }

    @Test
    fun `MANUALLY does not download`() {
        policy(DownloadModelConsentPolicy.MANUALLY)
        // Taken before the refresh, so any new notification would show as a larger count.
        val shown = Notifications.Bus.shown.size
        refreshAndWait()
        assertNull(service.tryGetNow(descriptor))
        assertEquals(0, requests.get())
        assertEquals(shown, Notifications.Bus.shown.size)
    }

    @Test
    fun `ASK_BEFORE_DOWNLOAD shows the notification and its action downloads`() {
        policy(DownloadModelConsentPolicy.ASK_BEFORE_DOWNLOAD)
        // With ASK_BEFORE_DOWNLOAD the refresh only asks, so nothing is fetched yet.
        service.refreshAsyncFor(descriptor)
        assertEquals(0, requests.get())

        val notification = Notifications.Bus.shown.last()
        assertEquals(FullLineBundle.message("full.line.ask.download.model.content", "HTML"), notification.content)
        val download = notification.actions.first()
        assertEquals(FullLineBundle.message("full.line.ask.download.model.action.consented.content"), download.templateText)
        // Firing the consent action starts the download, which refreshAndWait then waits for, and
        // it expires the notification.
        Notification.fire(notification, download)
        refreshAndWait()

        assertNotNull(service.tryGetNow(descriptor))
        assertTrue(notification.isExpired)
    }

    @Test
    fun `network failure leaves the descriptor to be refreshed again`() {
        policy(DownloadModelConsentPolicy.AUTOMATICALLY)
        // Model requests now get 404.
        hosts("missing")
        refreshAndWait()
        assertNull(service.tryGetNow(descriptor))

        // The failed refresh must not mark the descriptor as done, so a second refresh with the
        // right host fetches the model.
        hosts("models")
        refreshAndWait()
        assertNotNull(service.tryGetNow(descriptor))
    }

    @Test
    fun `bundled model is unpacked without a download`() {
        // A version ending in -bundle, with the plugins path pointing into temp, where the
        // plug-in's folder holds the same model files and server.zip.
        version = "1.0-bundle"
        System.setProperty("idea.plugins.path", temp.resolve("plugins").path)
        val bundle = temp.resolve("plugins/org.jetbrains.completion.full.line/models/html/1.0-bundle")
        site.resolve("models/html/1.0").copyRecursively(bundle)
        site.resolve("servers/1.0/${HostApi.os}/${HostApi.cpu}/server.zip").copyTo(bundle.resolve("server.zip"))
        // MANUALLY together with zero requests shows that the model came from the bundle, not the
        // server.
        policy(DownloadModelConsentPolicy.MANUALLY)

        refreshAndWait()

        assertTrue(modelFolder().resolve("server/launch").isFile)
        assertEquals(0, requests.get())
    }

    @Test
    fun `the startup activity refreshes the model of an enabled language in WebStorm, and of a disabled one nothing`() {
        // The startup activity runs with the WebStorm platform prefix, which the finally block
        // clears.
        System.setProperty("idea.platform.prefix", "WebStorm")
        // The real HTML supporter replaces the test one, and its model files are copied to the
        // version the schema expects for its descriptor.
        Extensions.mask(pointName, listOf(FullLineLanguageSupporterEP("HTML", HtmlFullLineSupporter::class.java.name, null, HtmlFullLineSupporter())))
        val html = FullLineLanguageSupporter.modelSettingsFor(HTMLLanguage.INSTANCE)!!.getLocalModelDescriptor()
        site.resolve("models/html/1.0").copyRecursively(site.resolve("models/html/${ModelSchema.versionFor(html)}"))
        policy(DownloadModelConsentPolicy.AUTOMATICALLY)
        val langState = FullLineSettings.getInstance().getLangState(HTMLLanguage.INSTANCE)
        // The unit test flag is cleared before the activity runs; setUp sets it again for the next
        // test.
        System.clearProperty("idea.is.unit.test")
        try {
            langState.enabled = false
            // With the language disabled, the activity starts no refresh and makes no request.
            startup()
            assertFalse(service.isRefreshing(html))
            assertEquals(0, requests.get())

            langState.enabled = true
            startup()
            val deadline = System.currentTimeMillis() + 10_000
            // The refresh runs in the background, so the test polls for up to 10 s for the model
            // to appear.
            while (service.tryGetNow(html) == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals("a b a", service.root.resolve(service.tryGetNow(html)!!.uid()).resolve("corpus.txt").readText())
        } finally {
            System.clearProperty("idea.platform.prefix")
        }
    }

    /** Runs the registered startup activity on the open project, as the host does. */
    private fun startup() {
        // Picks the one post-startup activity registered under the FullLineStartupActivity class
        // name; single() fails if there are none or several.
        val registered = PluginDescriptor.main.extensions["com.intellij.postStartupActivity"].orEmpty()
            .single { it.attr("implementation")!!.endsWith(".FullLineStartupActivity") }
        // execute is a suspend function, so it runs inside runBlocking.
        runBlocking { (PluginDescriptor.instantiate(registered.attr("implementation")) as ProjectActivity).execute(project) }
    }

    companion object {
        /**
         * Written by the test thread and read by the supporter's getter during refreshes that may
         * run on other threads.
         */
        @Volatile
        private var version = "1.0"
    }
}
