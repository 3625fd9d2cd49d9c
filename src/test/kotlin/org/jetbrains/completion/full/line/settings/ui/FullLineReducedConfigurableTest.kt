/*
 * Tests the reduced settings page in both directions. apply writes the main switch, the HTML
 * language box and the model download consent policy into their services; reset reads them back
 * into the controls. A label warns once the CPU check has failed. Both tests run on the Swing
 * event thread and share application services, so tearDown clears the plugins path, the temporary
 * folder and the check result.
 */
package org.jetbrains.completion.full.line.settings.ui

import com.intellij.lang.html.HTMLLanguage
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import java.awt.Container
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicReference
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.SwingUtilities
import org.jetbrains.completion.full.line.cpu.FullLineAvxCheckService
import org.jetbrains.completion.full.line.local.files.DownloadModelConsentPolicy
import org.jetbrains.completion.full.line.local.files.LocalModelsDownloadConsentManager
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.completion.full.line.settings.ui.components.LANGUAGE_CHECKBOX_NAME
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class FullLineReducedConfigurableTest {
    /**
     * Temporary plugins folder; setUp points idea.plugins.path to it.
     */
    private val plugins = Files.createTempDirectory("full-line-plugins").toFile()

    @BeforeEach
    fun setUp() {
        // Referencing the instance initializes the HTML language before the page lists languages.
        HTMLLanguage.INSTANCE
        // The HTML model is bundled, so its box can be toggled.
        plugins.resolve("org.jetbrains.completion.full.line/models/html/0.1.2-native-llama-bundle").apply { mkdirs() }
            .resolve("model.xml").writeText("<model/>")
        // Set after the model folder exists, so the page finds the bundled model.
        System.setProperty("idea.plugins.path", plugins.path)
    }

    @AfterEach
    fun tearDown() {
        System.clearProperty("idea.plugins.path")
        plugins.deleteRecursively()
        // Clears the check result, which the second test sets to false.
        compatible().set(null)
    }

    @Test
    fun `apply then reset round-trips the enable box, a language box and the consent policy`() = onEdt {
        val page = FullLineReducedConfigurable()
        val component = page.createComponent()
        // reset fills the controls from the stored settings; all three boxes are expected to start
        // selected, with the HTML box enabled.
        page.reset()
        val enable = component.all<JBCheckBox>().first { it.text == FullLineBundle.message("full.line.settings.header") }
        // single requires exactly one language box, the HTML one.
        val html = component.all<JBCheckBox>().single { it.name == LANGUAGE_CHECKBOX_NAME }
        val policy = component.all<JComboBox<*>>().single()
        assertTrue(enable.isSelected && html.isSelected && html.isEnabled)

        enable.isSelected = false
        html.isSelected = false
        // Picks any policy other than the one shown, so that apply has a change to store.
        val other = DownloadModelConsentPolicy.entries.first { it != policy.selectedItem }
        policy.selectedItem = other
        assertTrue(page.isModified())
        page.apply()
        assertFalse(FullLineSettings.getInstance().isEnabled)
        assertFalse(FullLineSettings.getInstance().getLangState(HTMLLanguage.INSTANCE).enabled)
        assertEquals(other, LocalModelsDownloadConsentManager.getInstance().consentPolicy)

        enable.isSelected = true
        html.isSelected = true
        policy.selectedItem = DownloadModelConsentPolicy.entries.first { it != other }
        // The controls were changed without apply, so reset brings back the stored values: both
        // boxes off and the chosen policy.
        page.reset()
        assertFalse(enable.isSelected || html.isSelected)
        assertEquals(other, policy.selectedItem)

        enable.isSelected = true
        html.isSelected = true
        // Turning both boxes on and applying makes HTML enabled again.
        page.apply()
        assertTrue(FullLineSettings.getInstance().isEnabled(HTMLLanguage.INSTANCE))
    }

    @Test
    fun `the page warns when the CPU check failed`() = onEdt {
        val warning = FullLineBundle.message("full.line.settings.header.comment.avx2.unsupported")
        // No warning is shown before the check has a result; after the result is set to false, a
        // new page shows it.
        assertFalse(FullLineReducedConfigurable().createComponent().all<JBLabel>().any { warning in it.text })
        compatible().set(false)
        assertTrue(FullLineReducedConfigurable().createComponent().all<JBLabel>().any { warning in it.text })
    }

    @Suppress("UNCHECKED_CAST")
    private fun compatible() = FullLineAvxCheckService::class.java.getDeclaredField("compatible")
        .apply { isAccessible = true }.get(FullLineAvxCheckService.getInstance()) as AtomicReference<Boolean?>

    private inline fun <reified T : JComponent> Container.all(): List<T> = tree().filterIsInstance<T>()

    /**
     * Depth-first list of every component below the container, not including the container itself.
     */
    private fun Container.tree(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.tree() ?: emptyList()) }

    /**
     * Runs the block on the event thread and waits for it; an exception thrown in the block
     * reaches the test wrapped in an InvocationTargetException.
     */
    private fun onEdt(block: () -> Unit) = SwingUtilities.invokeAndWait(block)
}
