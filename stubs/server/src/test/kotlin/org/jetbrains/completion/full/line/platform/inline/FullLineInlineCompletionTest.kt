package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionHandler
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.ObjectEventData
import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlin.io.path.writeText
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.installBundledModel
import org.jetbrains.completion.full.line.local.LocalGeneratorsCache
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.local.services.SignManager
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/**
 * Inline completion of HTML as the host asks it, through the plug-in's HTML supporter and its
 * bundled model, computed by the server stand-in.
 */
class FullLineInlineCompletionTest {
    private val descriptor = LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.LLAMA_NATIVE, "html")
    private val temp = Files.createTempDirectory("full-line-inline-test")

    @BeforeEach
    fun setUp() {
        System.setProperty("idea.is.unit.test", "true")
        System.setProperty("idea.plugins.path", temp.toString())
        installBundledModel(temp.toFile(), "0.1.2-native-llama-bundle")
        val files = LocalModelsFilesService()
        ApplicationManager.getApplication().replaceService(LocalModelsFilesService::class.java, files)
        files.refreshFor(descriptor)
    }

    @AfterEach
    fun tearDown() {
        LocalGeneratorsCache.getInstance().shutdownAll()
        System.clearProperty("idea.is.unit.test")
        System.clearProperty("idea.plugins.path")
        temp.toFile().deleteRecursively()
    }

    private fun openEditor(text: String, caret: Int): Editor {
        temp.resolve("project").toFile().mkdirs()
        val path = temp.resolve("project/index.html").apply { writeText(text) }
        val project = Project("test", temp.resolve("project").toString())
        val file = LocalFileSystem.getInstance().findFileByNioFile(path)!!
        return FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, caret), true)
    }

    /** Asks completion until the model's server is up; null if it never shows a suggestion. */
    private fun complete(editor: Editor): String? = runBlocking {
        var shown: String? = null
        SignManager.getInstance().suppressChecks {
            runBlocking {
                repeat(150) {
                    shown = InlineCompletionHandler.getInstance(editor).invoke(InlineCompletionEvent.DirectCall(editor)) ?: return@repeat delay(100)
                    return@runBlocking
                }
            }
        }
        shown
    }

    @Test
    fun `an HTML line is completed by the model, accepted, and its invocation logged`() {
        val text = "<body>\n  <ul class=\"menu\">\n    <li><a href=\"about.html\">About"
        val editor = openEditor(text, text.length)

        assertEquals("</a></li>", complete(editor))
        InlineCompletionHandler.getInstance(editor).insert()
        assertEquals("$text</a></li>", editor.document.text)
        assertEquals(editor.document.textLength, editor.caretModel.offset)

        val invoked = EventLogGroup.recorded.last { it.group?.id == "inline.completion" && it.eventId == "invoked" }
        val fullLine = (invoked.data.single { it.field.name == "full_line" }.data as ObjectEventData).pairs.associate { it.field.name to it.data }
        val counts = listOf("tracked", "started", "finished", "finished_cancelled", "finished_timed_out", "finished_exception", "items_proposed")
        assertEquals(listOf(true, 1, 1, 0, 0, 0, 1), counts.map(fullLine::get))
        assertTrue(fullLine["items_generated"] as Int >= 1, fullLine.toString())
    }

    @Test
    fun `a request in a comment is skipped and warms the cache`() {
        val text = "<body>\n  <!-- the menu\n  -->"
        val editor = openEditor(text, text.indexOf("\n  -->"))
        SignManager.getInstance().suppressChecks {
            runBlocking {
                while (LocalGeneratorsCache.getInstance().getGeneratorOrLoadAsync(descriptor) == null) delay(100)
                assertNull(InlineCompletionHandler.getInstance(editor).invoke(InlineCompletionEvent.DirectCall(editor)))
            }
        }

        val console = MLCompletionDiagnosticsService.getInstance().console.originalDocument.toString()
        assertTrue("Cache warming up for provider Local Full Line is finished" in console, console)
    }
}
