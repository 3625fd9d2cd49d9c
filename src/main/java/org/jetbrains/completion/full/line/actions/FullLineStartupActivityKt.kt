@file:JvmName("FullLineStartupActivityKt")

package org.jetbrains.completion.full.line.actions

import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.files.LocalModelsBundleManager
import org.jetbrains.completion.full.line.local.files.LocalModelsDownloadConsentManager
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.models.asLocalInferenceType
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * Refreshes models for enabled languages whose supporter asks for it. Languages with no supporter
 * or no model settings are dropped. Only consented or bundled models are kept. Each refresh is
 * started asynchronously, so this returns without waiting.
 */
fun refreshImportantLocalModelsOnStartup() =
    with(FullLineSettings.getInstance()) {
        FullLineSettings
            .availableLanguagesWithModel
            .filter(::isEnabled)
            .filter { FullLineLanguageSupporter.getInstance(it)?.shouldRefreshModelOnStartup == true }
            .mapNotNull { language ->
                FullLineLanguageSupporter.modelSettingsFor(language)
                    ?.let { LocalModelDescriptor(language, it.modelType.asLocalInferenceType(), it.customTag) }
            }
            .filter { LocalModelsDownloadConsentManager.getInstance().isConsented(it.language)
                    || LocalModelsBundleManager.getInstance().isBundled(it) }
            .forEach { LocalModelsFilesService.getInstance().refreshAsyncFor(it) }
    }
