// The example: what the IDE host does for a try of the plug-in, one job per argument.
package example

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionHandler
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.ApplicationUsagesCollector
import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.io.File
import java.nio.file.Files
import kotlin.io.path.Path
import kotlin.io.path.listDirectoryEntries
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelhost.ModelHost
import org.jetbrains.completion.full.line.language.getLocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.LocalGeneratorsCache
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.local.services.SignManager
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.settings.ui.FullLineReducedConfigurable

/**
 * Starts the model host and the stand-in application, opens index.html of the project folder in an
 * editor with the caret at its end, and does the job the first argument names.
 */
fun main(args: Array<String>) {
    // The folder the model host serves comes from the full.line.site property, or a path relative
    // to the working directory when the property is unset.
    val host = ModelHost(File(System.getProperty("full.line.site", "stubs/server/target/site")))
    // Both host properties are set before the application is obtained below, so they are in place
    // from its start.
    System.setProperty("full.line.local.models.host", "${host.address}/models")
    System.setProperty("full.line.local.servers.host", "${host.address}/servers")
    // A new temporary directory each run, so every run starts with an empty system path.
    System.setProperty("idea.system.path", Files.createTempDirectory("full-line-system").toString())
    // The stand-in application starts: its language plug-ins register their languages.
    ApplicationManager.getApplication()

    // The second argument names the project folder; a relative path is resolved against the
    // working directory.
    val folder = Path(args.getOrNull(1) ?: "example/project").toAbsolutePath()
    val project = Project(folder.fileName.toString(), folder.toString())
    try {
        ProjectManager.getInstance().openProject(project)
        // The user has the folder's other HTML files open as well, for the similar-file context.
        for (other in folder.listDirectoryEntries("*.html").sorted() - folder.resolve("index.html")) {
            // requireNotNull throws if the file system does not find the file; false opens it
            // without focus.
            FileEditorManager.getInstance(project).openFile(requireNotNull(LocalFileSystem.getInstance().findFileByNioFile(other)), false)
        }
        val file = requireNotNull(LocalFileSystem.getInstance().findFileByNioFile(folder.resolve("index.html")))
        // The caret offset is the file length, so the caret starts at the end; true gives this
        // editor the focus.
        val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, file.length.toInt()), true)

        // Tries run behind the sign check: the stand-in server is not signed.
        SignManager.getInstance().suppressChecks {
            // With no argument the job is "complete"; an unknown job name does nothing and the
            // finally block still runs.
            when (args.firstOrNull() ?: "complete") {
                "complete" -> complete(project, editor)
                "settings" -> settings(project)
                "generate-context" -> {
                    // The completion runs first, so the action works on a file where a suggestion
                    // was already accepted.
                    complete(project, editor)
                    generateContext(project, editor)
                }
                "startup" -> startup(project)
            }
        }
    } finally {
        // The host is closed and the project disposed even when the job throws.
        host.close()
        ProjectManager.getInstance().closeAndDispose(project)
    }
}

/**
 * Asks inline completion at the caret until the model is installed and its server runs, as the
 * user would; under "Ask before download" the download is allowed in its notification. Then the
 * first character of the suggestion is typed and the rest accepted.
 */
private fun complete(project: Project, editor: Editor) {
    val handler = InlineCompletionHandler.getInstance(editor)
    val language = requireNotNull(PsiDocumentManager.getInstance(project).getPsiFile(editor.document)).language
    val descriptor = FullLineLanguageSupporter.modelSettingsFor(language)?.getLocalModelDescriptor()
    // withTimeout throws TimeoutCancellationException after two minutes, and runBlocking rethrows
    // it to main.
    val suggestion = runBlocking {
        withTimeout(2.minutes) {
            var shown: String?
            while (true) {
                // Ready when the language has no local model descriptor, or when the cache returns
                // a generator for it.
                val ready = descriptor == null || LocalGeneratorsCache.getInstance().getGeneratorOrLoadAsync(descriptor) != null
                shown = handler.invoke(InlineCompletionEvent.DirectCall(editor))
                // The loop also ends once the model is ready with nothing shown; the suggestion is
                // then null.
                if (shown != null || ready) break
                // Allowing the download is tried on every round, because its notification may only
                // appear after a later call.
                allowDownload()
                delay(300)
            }
            shown
        }
    }
    if (suggestion == null) {
        println("No suggestion was shown")
        return
    }
    println("Suggestion: $suggestion")
    // Typing the first character checks whether the suggestion stays shown while the user types.
    handler.type(suggestion.take(1))
    println("Typed '${suggestion.take(1)}', still shown: ${handler.shownText}")
    handler.insert()
    println("Text after accepting:\n${editor.document.text}")
    println("Caret at ${editor.caretModel.offset} of ${editor.document.textLength}")
    printStatistics()
}

/**
 * Runs the registered state collectors, as the host does once a day, and prints the statistics
 * events logged in the run, one a line.
 */
private fun printStatistics() {
    // Collectors run now so their state events are in the recorded list printed next.
    ApplicationUsagesCollector.logApplicationStates()
    EventLogGroup.recorded.forEach { println("Statistics event: $it") }
}

private fun allowDownload() {
    val download = FullLineBundle.message("full.line.ask.download.model.action.consented.content")
    // Expired notifications are skipped, so an action is fired only on a notification still in
    // view.
    for (notification in Notifications.Bus.shown.filter { !it.isExpired }) {
        // The action is found by its display text, so it depends on this bundle message.
        notification.actions.firstOrNull { it.templateText == download }?.let { Notification.fire(notification, it) }
    }
}

/**
 * Opens the settings page in a window, as the host's settings dialog does, and waits until the
 * window is closed.
 */
private fun settings(project: Project) {
    ShowSettingsUtil.getInstance().showSettingsDialog(project, FullLineReducedConfigurable::class.java)
    // With no display, no window ever appears, so the job returns at once.
    if (GraphicsEnvironment.isHeadless()) return
    // First waits for the window to appear, then for every frame to be closed.
    while (Frame.getFrames().none { it.isVisible }) Thread.sleep(100)
    println("Settings page shown; close its window to end")
    while (Frame.getFrames().any { it.isVisible }) Thread.sleep(200)
    // Closed frames are disposed so their resources are released before the run ends.
    Frame.getFrames().forEach { it.dispose() }
}

/**
 * Runs the generate-context action from the main menu on the open editor, with diagnostics turned
 * on in the registry as an internal user has them, and lists the zip it wrote.
 */
private fun generateContext(project: Project, editor: Editor) {
    // Diagnostics are turned on before update, so the enabled state is computed with them on.
    Registry.get("ai.completion.enable.diagnostics").setValue(true)
    val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)
    val event = AnActionEvent(project, mapOf(CommonDataKeys.EDITOR.name to editor, CommonDataKeys.PSI_FILE.name to psiFile), ActionPlaces.MAIN_MENU)
    val registered = PluginDescriptor.main.actions.single { it.attr("id") == "FullLine.GenerateContext" }
    val action = PluginDescriptor.instantiate(registered.attr("class")) as AnAction
    action.update(event)
    // When update leaves the action disabled, nothing is run or listed.
    if (!event.presentation.isEnabled) return
    action.actionPerformed(event)
    // The newest file wins; !! throws when the directory is missing, and maxBy throws when it is
    // empty.
    val zip = File(System.getProperty("user.home"), ".flcc/issues").listFiles()!!.maxBy { it.lastModified() }
    println("Context: $zip")
    java.util.zip.ZipFile(zip).use { archive -> archive.entries().toList().forEach { println("  ${it.name} (${it.size} bytes)") } }
}

/**
 * Runs the startup activities registered in plugin.xml on the opened project, one after another,
 * as the host does once the project is open, waits for the background work they started and lists
 * the installed models.
 */
private fun startup(project: Project) {
    // With no registered activities the loop is skipped.
    for (registered in PluginDescriptor.main.extensions["com.intellij.postStartupActivity"].orEmpty()) {
        val activity = PluginDescriptor.instantiate(registered.attr("implementation")) as ProjectActivity
        println("Startup activity: ${activity.javaClass.name}")
        // Each activity is awaited before the next one starts.
        runBlocking { activity.execute(project) }
    }
    // Joins every child job of the application scope, so background work the activities launched
    // has finished.
    runBlocking { ApplicationManager.getApplication().coroutineScope.coroutineContext.job.children.forEach { it.join() } }
    println("Models: ${LocalModelsFilesService.getInstance().root.list().orEmpty().sorted()}")
}
