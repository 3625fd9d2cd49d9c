/*
 * Supplies the tooltip shown for the full-line inline completion provider, built by the platform's
 * default provider tooltip factory from a localized name, a localized comment, the status-bar icon
 * and three actions. The nested action opens the plugin manager on this plugin, using the project
 * that was given to getTooltip.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionProviderPresentation
import com.intellij.codeInsight.inline.completion.tooltip.InlineCompletionTooltipFactory
import com.intellij.fullLine.core.icons.FullLineIcons
import com.intellij.icons.AllIcons
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.ml.inline.completion.impl.inline.MLCompletionGoToSettingsAction
import com.intellij.ml.inline.completion.impl.inline.MLCompletionSwitchInlineHintAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.settings.FullLineBundle
import javax.swing.JComponent

class FullLineInlineCompletionProviderPresentation : InlineCompletionProviderPresentation {

    override fun getTooltip(project: Project?): JComponent {
        // The actions are passed in this order: settings, plugin description, inline-hint switch.
        // A null project is passed unchanged to the two actions that take one.
        return InlineCompletionTooltipFactory.defaultProviderTooltip(
            FullLineBundle.message("full.line.inline.provider.display.name"),
            FullLineBundle.message("full.line.inline.provider.display.comment"),
            FullLineIcons.StatusBar.FullLine,
            MLCompletionGoToSettingsAction(project),
            GoToPluginDescription(project),
            MLCompletionSwitchInlineHintAction(),
        )
    }

    private class GoToPluginDescription(private val project: Project?) :
        AnAction(FullLineBundle.message("full.line.tooltip.action.open.more.info"), null, AllIcons.General.ShowInfos) {
        override fun actionPerformed(e: AnActionEvent) {
            // If plugin info is unavailable, the click does nothing; otherwise the plugin manager
            // opens with only this plugin's id.
            val pluginId = FullLinePluginInfo.get()?.pluginId ?: return
            PluginManagerConfigurable.showPluginConfigurable(project, listOf(pluginId))
        }
    }
}
