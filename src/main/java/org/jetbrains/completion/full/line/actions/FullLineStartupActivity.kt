/*
 * On project open, starts background refreshes of local completion models. The activity runs its
 * body once per instance and is not applicable in unit-test mode. It stops early when the plugin
 * is globally disabled or no language has a model; otherwise it runs
 * refreshImportantLocalModelsOnStartup under a progress indicator.
 */
package org.jetbrains.completion.full.line.actions

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import java.util.concurrent.atomic.AtomicBoolean
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.files.LocalModelsBundleManager
import org.jetbrains.completion.full.line.local.files.LocalModelsDownloadConsentManager
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.models.asLocalInferenceType
import org.jetbrains.completion.full.line.settings.FullLineSettings

private class FullLineStartupActivity : ProjectActivity {

    /**
     * getAndSet makes the first execute call win, even if calls overlap.
     */
    private var isAlreadyCalled = AtomicBoolean(false)

    init {
        // Throwing here makes the platform skip registering this activity.
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create()
        }
    }

    override suspend fun execute(project: Project) {
        if (isAlreadyCalled.getAndSet(true)) return

        if (FullLinePluginInfo.isGloballyDisabled()) {
            return
        }

        if (FullLineSettings.availableLanguagesWithModel.isEmpty()) return
        coroutineToIndicator { refreshImportantLocalModelsOnStartup() }
    }
}

/**
 * For each language with a model that is enabled in settings and whose supporter requests a
 * startup refresh, builds a descriptor. Languages without model settings are dropped. A refresh
 * starts only when download consent was given or the model is bundled.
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
