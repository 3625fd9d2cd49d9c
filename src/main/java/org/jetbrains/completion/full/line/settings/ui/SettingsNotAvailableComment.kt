/*
 * When applied to a row, logs at info level that settings are unavailable, appending the cause
 * when one is given, and adds a localized comment to the row.
 */
package org.jetbrains.completion.full.line.settings.ui

import com.intellij.ui.dsl.builder.Row
import org.jetbrains.completion.full.line.settings.FullLineBundle

private class SettingsNotAvailableComment(private val cause: String?) : (Row) -> Unit {
    override fun invoke(row: Row) {
        FullLineReducedConfigurable.LOG.info("Settings are not available${cause?.let { ", cause: $it." }.orEmpty()}")
        row.comment(FullLineBundle.message("full.line.settings.not.available"))
    }
}
