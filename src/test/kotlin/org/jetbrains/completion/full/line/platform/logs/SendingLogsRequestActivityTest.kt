/*
 * Runs the logs consent post-startup activity, as registered in the plugin descriptor, and answers
 * the dialog it opens by clicking a button. The test checks three things: the answer is stored as
 * the usage statistics consent, a stored flag marks the question as asked, and no dialog appears
 * once the flag is set. Consent and flag are application-wide, so setUp clears the flag and
 * tearDown stores a declined consent.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.ide.IdeBundle
import com.intellij.ide.gdpr.ConsentOptions
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.ui.AppUIUtil
import java.awt.AWTEvent
import java.awt.Container
import java.awt.EventQueue
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import java.awt.event.WindowEvent
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JButton
import javax.swing.JDialog
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class SendingLogsRequestActivityTest {
    private val project = Project("test", null)
    private val consents = ConsentOptions.getInstance()
    /**
     * Key of the stored flag that the activity is expected to set once the question has been
     * answered.
     */
    private val asked = "full.line.logs.sending.asked"

    @BeforeEach
    fun setUp() {
        // Skips, rather than fails, on machines without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the question is a dialog, which needs a display")
        PropertiesComponent.getInstance().setValue(asked, false)
    }

    @AfterEach
    fun tearDown() {
        AppUIUtil.saveConsents(listOf(consents.defaultUsageStatsConsent!!.derive(false)))
    }

    /** Runs the registered activity; each dialog it opens is recorded by its title and answered with the button [answer]. */
    private fun runActivity(answer: String): List<String> {
        // The activity is found through its extension registration, so the test also fails if it
        // is not registered; single requires exactly one match.
        val registered = PluginDescriptor.main.extensions["com.intellij.postStartupActivity"].orEmpty()
            .single { it.attr("implementation")!!.endsWith(".SendingLogsRequestActivity") }
        val activity = PluginDescriptor.instantiate(registered.attr("implementation")) as ProjectActivity
        // The listener writes this list on the event dispatch thread and the test thread reads it
        // after the activity ends, hence a thread-safe list.
        val opened = CopyOnWriteArrayList<String>()
        val listener = AWTEventListener { event ->
            val dialog = (event as WindowEvent).window as? JDialog
            if (event.id == WindowEvent.WINDOW_OPENED && dialog != null) {
                opened += dialog.title
                // The click is queued to run after the open event has been handled. single fails
                // if no button, or more than one, carries the answer text.
                EventQueue.invokeLater { buttons(dialog.contentPane).single { it.text == answer }.doClick() }
            }
        }
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK)
        try {
            // Blocks until the activity returns; the assertions after each run rely on the dialog
            // having been answered by then.
            runBlocking { activity.execute(project) }
        } finally {
            // Removed in finally so that a failing run leaves no listener clicking the dialogs of
            // later tests.
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener)
        }
        return opened
    }

    private fun buttons(container: Container): List<JButton> =
        container.components.flatMap { (if (it is JButton) listOf(it) else emptyList()) + ((it as? Container)?.let(::buttons) ?: emptyList()) }

    @Test
    fun `the answer to the question is saved, and the stored flag stops a second question`() {
        val title = FullLineBundle.message("full.line.ask.for.logs.dialog.title")

        // Answering with the consent's own name accepts it and sets the flag.
        assertEquals(listOf(title), runActivity(answer = consents.defaultUsageStatsConsent!!.name))
        assertTrue(consents.defaultUsageStatsConsent!!.isAccepted)
        assertTrue(PropertiesComponent.getInstance().getBoolean(asked))

        // Resets the consent to declined and clears the flag so the question is asked again;
        // before keeps the current consent object.
        AppUIUtil.saveConsents(listOf(consents.defaultUsageStatsConsent!!.derive(false)))
        val before = consents.defaultUsageStatsConsent
        PropertiesComponent.getInstance().setValue(asked, false)
        assertEquals(listOf(title), runActivity(answer = IdeBundle.message("button.do.not.send")))
        // Answering "do not send" is expected to save a new consent object, and that consent is
        // declined.
        assertNotSame(before, consents.defaultUsageStatsConsent)
        assertFalse(consents.defaultUsageStatsConsent!!.isAccepted)

        // The flag is now set, so no dialog opens.
        assertEquals(emptyList<String>(), runActivity(answer = IdeBundle.message("button.do.not.send")))
    }
}
