/*
 * Runs the generate-context action on a one-file project and checks the zip it writes and, where a
 * display exists, the notification it shows. The home directory is pointed at a temporary folder
 * for each test, so the zip lands under .flcc/issues inside that folder. Diagnostics are switched
 * on so their logs are written. tearDown restores both settings before deleting the folder.
 */
package org.jetbrains.completion.full.line.actions

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.awt.GraphicsEnvironment
import java.nio.file.Files
import java.util.zip.ZipFile
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class FullLineGenerateContextActionTest {
    private val temp = Files.createTempDirectory("full-line-context").toFile()
    /**
     * Read when the instance is built, before setUp replaces it, so tearDown can put it back.
     */
    private val home = System.getProperty("user.home")

    @BeforeEach
    fun setUp() {
        System.setProperty("user.home", temp.path)
        Registry.get("ai.completion.enable.diagnostics").setValue(true)
    }

    @AfterEach
    fun tearDown() {
        System.setProperty("user.home", home)
        Registry.get("ai.completion.enable.diagnostics").setValue(false)
        temp.deleteRecursively()
    }

    /**
     * Runs the action on index.html with the caret after its first line; a headless machine has no
     * clipboard, so the run stops after the zip is written.
     */
    private fun generate(): Result<Unit> {
        // The file text is "<html>\n<body>\n", so offset 7 in the descriptor below is the start of
        // the second line.
        val index = temp.resolve("project/index.html").apply { parentFile.mkdirs() }.apply { writeText("<html>\n<body>\n") }
        val project = Project("project", index.parent)
        val file = requireNotNull(LocalFileSystem.getInstance().findFileByNioFile(index.toPath()))
        val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, 7), true)
        val data = mapOf(CommonDataKeys.EDITOR.name to editor, CommonDataKeys.PSI_FILE.name to PsiManager.getInstance(project).findFile(file))
        // Printed before the run so that it is the only line of the last diagnostics section.
        MLCompletionDiagnosticsService.getInstance().console.print("DEBUG", "--==New for Local Full Line session started==--")
        // Failures are kept rather than thrown, so the zip checks can still run on a headless
        // machine.
        return runCatching { FullLineGenerateContextAction().actionPerformed(AnActionEvent(project, data)) }
    }

    @Test
    fun `the action writes a zip of the context and shows the notification with its actions`() {
        val run = generate()
        // single() fails unless exactly one zip was written.
        val zip = ZipFile(temp.resolve(".flcc/issues").listFiles()!!.single())
        val entries = zip.entries().toList().associate { it.name to zip.getInputStream(it).readBytes() }
        assertEquals(
            setOf(
                "index.html", "fl-context.html", "marker-template.html", "system-info.txt", "plugin-info.txt", "languages.txt",
                "editor.jpg", "ai-completion-diagnostics.txt", "ai-completion-diagnostics-last-section.txt",
            ),
            entries.keys,
        )
        // index.html holds only the text before the caret. The template puts empty result and
        // prefix headers above the full text, with <caret> at offset 7.
        assertEquals("<html>\n", String(entries.getValue("index.html")))
        assertEquals("# result = <>\n# prefix = <>\n<html>\n<caret><body>\n", String(entries.getValue("marker-template.html")))
        // Each line is cut after its first "] ", and blank lines are dropped before comparing.
        assertEquals(listOf("--==New for Local Full Line session started==--"), String(entries.getValue("ai-completion-diagnostics-last-section.txt")).lines().map { it.substringAfter("] ") }.filter { it.isNotEmpty() })

        // Everything above holds without a display; from here on, the test is skipped when
        // headless.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the zip is copied to the clipboard, which needs a display")
        run.getOrThrow()
        // The notification must carry the title and the two actions, in this order.
        val notification = Notifications.Bus.shown.last()
        assertEquals(FullLineBundle.message("full.line.notifications.generate.context.title"), notification.title)
        assertEquals(
            listOf("full.line.notifications.generate.context.button.context", "full.line.notifications.generate.context.button.issue").map { FullLineBundle.message(it) },
            notification.actions.map { it.templateText },
        )
    }
}
