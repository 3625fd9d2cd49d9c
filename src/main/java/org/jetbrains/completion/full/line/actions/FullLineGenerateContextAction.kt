/*
 * Packages a snapshot of the current editing state into a timestamped zip under the user's home
 * directory, for attaching to an issue report. actionPerformed needs a project, a PSI file and an
 * editor, and does nothing if any is missing. It then writes the text before the caret, the whole
 * file, a caret-marked template, system, plugin and language info, and screenshots of the editor
 * and of any open lookup. When the diagnostics registry flag is on, it also adds the diagnostics
 * log. Finally it copies the zip to the clipboard and shows a notification with a prefilled issue
 * URL.
 */
package org.jetbrains.completion.full.line.actions

import com.intellij.codeInsight.lookup.LookupManager
import com.intellij.codeInsight.lookup.impl.LookupImpl
import com.intellij.internal.DumpLookupElementWeights
import com.intellij.ml.inline.completion.impl.diagnostic.ui.logs.MLCompletionFullLogsWindow
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.util.ui.UIUtil
import java.awt.Toolkit
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import javax.swing.JComponent
import org.jetbrains.completion.full.line.FileTransferable
import org.jetbrains.completion.full.line.FullLineNotifications
import org.jetbrains.completion.full.line.file
import org.jetbrains.completion.full.line.plusAssign
import org.jetbrains.completion.full.line.projectFilePath
import org.jetbrains.completion.full.line.starter.FullLineInfo
import org.jetbrains.completion.full.line.zip

/**
 * Visibility comes from InternalGenerationAction; DumbAware lets the action run while indexes are
 * being built.
 */
class FullLineGenerateContextAction : InternalGenerationAction(), DumbAware {
    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val file = getFile(e, project) ?: return
        val editor = e.getData(CommonDataKeys.EDITOR) ?: return

        // Only the primary caret counts; for the text "val x = 1" and offset 5, the prefix is "val
        // x".
        val offset = editor.caretModel.primaryCaret.offset
        val doc = file.text
        val prefix = doc.take(offset)
        val filepath = file.projectFilePath()
        val language = file.language.displayName.lowercase()
        val lookup = LookupManager.getActiveLookup(editor) as? LookupImpl

        // The project-path entry holds only the prefix, while fl-context holds the full text, so
        // the two can be compared.
        val data = zip { zStream ->
            zStream.file(filepath, prefix)
            zStream.file("fl-context.${file.virtualFile.extension}", file.text)
            zStream.file("marker-template.${file.virtualFile.extension}", markerTemplate(file, offset))

            zStream.file("system-info.txt", FullLineInfo.systemInfo())
            zStream.file("plugin-info.txt", FullLineInfo.pluginDescriptor())
            zStream.file("languages.txt", FullLineInfo.languages())

            // A lookup exists only while a completion popup is open, so both of its entries are
            // optional.
            lookup?.let {
                zStream.file("completion-info.txt", completionInfo(it))
                zStream.file("lookup.jpg", createImage(it.component))
            }
            zStream.file("editor.jpg", createImage(editor.component))

            // This is the same registry flag that InternalGenerationAction.update checks for
            // places other than the main menu.
            if (Registry.`is`("ai.completion.enable.diagnostics")) {
                zStream.file("ai-completion-diagnostics.txt", fullLineDiagnostics(project))
                fullLineLastSessionDiagnostics(project)?.let {
                    zStream.file("ai-completion-diagnostics-last-section.txt", it)
                }
            }
        }

        // mkdirs also creates the missing .flcc parent.
        if (!root.exists()) root.mkdirs()
        // The millisecond timestamp keeps archives from separate runs from overwriting each other.
        val contextFile = root.resolve("flcc-data-${System.currentTimeMillis()}.zip")
        contextFile.outputStream().use { data.writeTo(it) }
        val description = getDescription(language, contextFile)
        // The multi-argument URI constructor quotes characters that are illegal in a query, so the
        // multi-line description can be passed raw.
        val query = "project=ML&summary=<TBD>&description=${description}&c=Full Line. IDE"
        val url = URI("https", "tracker.example", "/newIssue", query, null)
        // The clipboard receives the zip as a file list; the lost-ownership callback is a no-op.
        Toolkit.getDefaultToolkit().systemClipboard.setContents(FileTransferable(listOf(contextFile))) { _, _ -> }
        FullLineNotifications.Internal.showGenerateFLContextAction(project, contextFile, url)
    }

    private fun getDescription(language: String, contextFile: File) = """
      |> Context was auto-generated to `${contextFile.name}`
      |
      |Language: `$language`
      |
      |**Problem:**
      |=TBD=
      |
      |**The expected result:**
      |=TBD=
      |
      |**The actual result:**
      |=TBD=
    """.trimMargin()

    /**
     * Inserts "<caret>" into the file text at offset, after two header lines of 14 characters
     * each. textStart is therefore 28, and offset 3 inserts at 31. An offset past the end of the
     * text makes insert throw.
     */
    fun markerTemplate(file: PsiFile, offset: Int): String {
        return buildString {
            this += "# result = <>\n"
            this += "# prefix = <>\n"
            // The caret offset is relative to the file text, which starts after the header lines
            val textStart = length
            this += file.text
            insert(textStart + offset, "<caret>")
        }
    }

    /**
     * Joins the lookup's per-element weight dump one entry per line.
     */
    fun completionInfo(lookup: LookupImpl) =
        DumpLookupElementWeights.getLookupElementWeights(lookup, false).joinToString("\n")

    /**
     * Expects a registered diagnostics tool window whose first content is an
     * MLCompletionFullLogsWindow; otherwise the !! or the cast throws.
     */
    fun fullLineDiagnostics(project: Project): String {
        val toolWindow = ToolWindowManager.getInstance(project).getToolWindow("ML Completion Diagnostics")!!
        val content = toolWindow.contentManager.contents.first().component as MLCompletionFullLogsWindow
        return content.content.originalDocument.toString()
    }

    fun fullLineLastSessionDiagnostics(project: Project): String? {
        val lastSessionReg = "\\[.*]\\s*--==New for .*[Ll]ocal.* session started==--".toRegex()
        val log = fullLineDiagnostics(project).lines()
        val lastSessionIndex = log.reversed().indexOfFirst { it.matches(lastSessionReg) }
        return if (lastSessionIndex >= 0) {
            log.takeLast(lastSessionIndex + 1).joinToString("\n")
        } else {
            null
        }
    }

    /**
     * Paints the component into an RGB image of its current width and height.
     */
    fun createImage(component: JComponent): BufferedImage {
        val img = UIUtil.createImage(component, component.width, component.height, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        component.paint(g)
        g.dispose()

        return img
    }

    /**
     * Falls back to the PSI file of the editor's document when the event carries no PSI file.
     */
    private fun getFile(e: AnActionEvent, project: Project): PsiFile? {
        return e.getData(CommonDataKeys.PSI_FILE)
            ?: e.getData(CommonDataKeys.EDITOR)?.let { PsiDocumentManager.getInstance(project).getPsiFile(it.document) }
    }

    /**
     * Resolved once per action instance, to .flcc/issues under the user's home.
     */
    val root = File(System.getProperty("user.home")).resolve(".flcc/issues")
}
