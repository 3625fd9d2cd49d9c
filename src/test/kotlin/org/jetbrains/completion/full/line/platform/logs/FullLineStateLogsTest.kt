/*
 * Checks that the application state metrics for full line completion report, for HTML, the
 * language id and whether completion is on. The value follows both the language switch and the
 * global switch. tearDown turns both back on, since the settings are an application-wide
 * singleton.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.internal.statistic.eventLog.events.ObjectEventData
import com.intellij.internal.statistic.service.fus.collectors.ApplicationUsagesCollector
import com.intellij.lang.html.HTMLLanguage
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FullLineStateLogsTest {
    private val settings = FullLineSettings.getInstance()

    @AfterEach
    fun tearDown() {
        settings.settingsState.enable = true
        settings.getLangState(HTMLLanguage.INSTANCE).enabled = true
    }

    /**
     * The HTML entry of the settings event the registered collectors log: (language id, enabled).
     */
    private fun loggedHtml(): List<Any?> {
        // single throws if the collected events hold none or several of this group; likewise the
        // languages list must hold exactly the HTML entry.
        val event = ApplicationUsagesCollector.logApplicationStates().single { it.group?.id == "full.line.code.completion.state" }
        @Suppress("UNCHECKED_CAST")
        val languages = event.data.single { it.field.name == "lang_settings" }.data as List<ObjectEventData>
        // Each pair's value is kept as is, except an HTMLLanguage value, which is replaced by its
        // id so the result compares with plain values.
        return languages.single().pairs.map { (it.data as? HTMLLanguage)?.id ?: it.data }
    }

    @Test
    fun `the state metrics follow the settings`() {
        // Referencing the instance initializes the HTML language before the states are collected.
        HTMLLanguage.INSTANCE
        assertEquals(listOf("HTML", true), loggedHtml())
        settings.getLangState(HTMLLanguage.INSTANCE).enabled = false
        assertEquals(listOf("HTML", false), loggedHtml())
        settings.getLangState(HTMLLanguage.INSTANCE).enabled = true
        settings.settingsState.enable = false
        // With the language on but the global switch off, the entry still reports false.
        assertEquals(listOf("HTML", false), loggedHtml())
    }
}
