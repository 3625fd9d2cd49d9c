package org.jetbrains.completion.full.line.actions

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import java.util.concurrent.atomic.AtomicBoolean
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.settings.FullLineSettings

private class FullLineStartupActivity : ProjectActivity {

    /**
     * The activity instance is shared by every opened project. This flag lets only the first call
     * refresh models.
     */
    private var isAlreadyCalled = AtomicBoolean(false)

    init {
        // Throwing this exception drops the activity from registration in unit-test mode.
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
        // The refresh code expects a progress indicator, which this bridge supplies inside the
        // coroutine.
        coroutineToIndicator { refreshImportantLocalModelsOnStartup() }
    }
}
