/*
 * Builds the settings row for one language: a checkbox that is enabled only while the language's
 * local model is bundled or downloaded, followed by status text or a download link chosen from the
 * model's shipment state. Clicking the link selects the checkbox and marks the language as
 * downloading. It then enables every displayed language that shares the same model descriptor and
 * refreshes the model files asynchronously while consent is granted. Applying the checkbox writes
 * the language's flag and propagates it to sub-languages that are marked enableWithParent.
 */
package org.jetbrains.completion.full.line.settings.ui.components

import com.intellij.lang.Language
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.actionListener
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.layout.ComponentPredicate
import java.awt.Dimension
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.getLocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.files.LocalModelsDownloadConsentManager
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.local.files.LocalModelsShipmentState
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * Component name given to every checkbox created by languageCheckBox.
 */
internal const val LANGUAGE_CHECKBOX_NAME: String = "full-line@language-checkbox"

internal fun Row.languageCheckBox(
    settings: FullLineSettings,
    language: Language,
    displayedLanguages: List<Language>,
    logger: Logger,
    getDisplayName: (Language) -> String,
): Cell<JBCheckBox> {
    // The width of the longest display name sets a common minimum width, so every language
    // checkbox is at least as wide as the widest label plus 36 pixels. With an empty list this is
    // null, and the language id is measured instead.
    val longestLanguage = displayedLanguages.map { getDisplayName(it) }
        .maxByOrNull { it.length }
    val checkbox = checkBox(getDisplayName(language))
        .applyToComponent {
            // The initial selection comes from the shared FullLineSettings instance, not from the
            // settings argument.
            isSelected = FullLineSettings.getInstance().getLangState(language).enabled
            minimumSize = Dimension(
                36 + getFontMetrics(font).stringWidth(longestLanguage ?: language.id),
                preferredSize.height,
            )
            name = LANGUAGE_CHECKBOX_NAME
        }
        .enabledIf(object : ComponentPredicate() {
            // Only BUNDLED and DOWNLOADED count as usable. No listener is registered, so this
            // predicate does not push updates when the state changes later.
            override fun invoke() = when (LocalModelsShipmentState.getState(language)) {
                LocalModelsShipmentState.BUNDLED, LocalModelsShipmentState.DOWNLOADED -> true
                else -> false
            }

            override fun addListener(listener: (Boolean) -> Unit) {}
        })
    val shipmentState = LocalModelsShipmentState.getState(language)
    // The click callback ticks the checkbox so the UI matches the settings change that
    // enableForDescriptor makes during the same click.
    addDownloadInformation(settings, language, shipmentState, displayedLanguages, logger) { checkbox.component.isSelected = true }
    return checkbox
        .bindSelected(
            getter = { settings.getLangState(language).enabled && (checkbox.component.isEnabled || LocalModelsShipmentState.getState(language) == LocalModelsShipmentState.DOWNLOADING) },
            setter = { langEnabled: Boolean ->
                switchLanguageAndSubLanguages(settings, language, langEnabled)
            },
        )
}

/**
 * Adds status content after the checkbox. UNAVAILABLE logs an error, DOWNLOADING shows a comment,
 * AVAILABLE_TO_DOWNLOAD shows a download link when a model descriptor exists, and BUNDLED or
 * DOWNLOADED add nothing.
 */
private fun Row.addDownloadInformation(
    settings: FullLineSettings,
    language: Language,
    state: LocalModelsShipmentState,
    displayedLanguages: List<Language>,
    logger: Logger,
    onDownloadClick: () -> Unit,
) {
    when (state) {
        LocalModelsShipmentState.UNAVAILABLE -> cannotGetModelDescriptorError(logger, language)
        LocalModelsShipmentState.DOWNLOADING ->
            comment(FullLineBundle.message("full.line.settings.language.downloading.comment"))
        LocalModelsShipmentState.AVAILABLE_TO_DOWNLOAD -> {
            val descriptor = FullLineLanguageSupporter.modelSettingsFor(language)?.getLocalModelDescriptor()
            if (descriptor != null) {
                val downloadingComment =
                    comment(FullLineBundle.message("full.line.settings.language.download.start.comment"))
                // The comment stays hidden until the link is clicked. The action listener then
                // hides the link and shows the comment.
                downloadingComment.visible(false)
                // The click first updates the UI and the downloading state, then enables the
                // languages that share the descriptor. Only after that does it start the file
                // refresh, inside withGrantingConsent, so the refresh runs with consent given for
                // this language.
                link(FullLineBundle.message("full.line.settings.language.download.button")) {
                    onDownloadClick()
                    LocalModelsShipmentState.downloadingStarted(language)
                    enableForDescriptor(settings, descriptor, displayedLanguages)
                    LocalModelsDownloadConsentManager.getInstance().withGrantingConsent(language) {
                        LocalModelsFilesService.getInstance().refreshAsyncFor(descriptor)
                    }
                }.actionListener { _, component ->
                    component.isVisible = false
                    downloadingComment.visible(true)
                }
            } else {
                cannotGetModelDescriptorError(logger, language)
            }
        }
        else -> {}
    }
}

/**
 * Compares descriptors with equals, so one download enables every displayed language that maps to
 * an equal descriptor, not just the language that was clicked. Languages without a descriptor
 * never match.
 */
private fun enableForDescriptor(settings: FullLineSettings, descriptor: LocalModelDescriptor, displayedLanguages: List<Language>) {
    for (displayedLanguage in displayedLanguages) {
        if (getDescriptor(displayedLanguage) == descriptor) {
            switchLanguageAndSubLanguages(settings, displayedLanguage, true)
        }
    }
}

/**
 * Sub-languages without enableWithParent keep their own flag. Each matching sub-language's state
 * is looked up by its id.
 */
private fun switchLanguageAndSubLanguages(settings: FullLineSettings, language: Language, enabled: Boolean) {
    settings.getLangState(language).enabled = enabled
    FullLineLanguageSupporter.listOfSubLanguages(language)
        .filter { (_, description) -> description.enableWithParent }
        .forEach { (subId, _) ->
            settings.getLangState(subId).enabled = enabled
        }
}

private fun getDescriptor(language: Language): LocalModelDescriptor? {
    return FullLineLanguageSupporter.modelSettingsFor(language)?.getLocalModelDescriptor()
}

/**
 * Logged as an error because the language is shown in settings but no model information can be
 * found for it.
 */
private fun cannotGetModelDescriptorError(logger: Logger, language: Language) {
    logger.error("Full Line cannot retrieve information about the model for ${language.displayName}, however, it's displayed in the settings.")
}
