package org.jetbrains.completion.full.line.local.files

import com.intellij.lang.Language
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.completion.full.line.language.getLocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter

/**
 * Where a language's model stands: shipped with the plug-in, downloaded, being downloaded, ready to
 * be downloaded, or not available at all.
 */
enum class LocalModelsShipmentState {
    BUNDLED,
    DOWNLOADED,
    DOWNLOADING,
    AVAILABLE_TO_DOWNLOAD,
    UNAVAILABLE;

    companion object {
        private val downloadingLanguages: MutableSet<String> = ConcurrentHashMap.newKeySet()

        /**
         * Marks the language's model as downloading; the mark counts only while the files service
         * refreshes the model.
         */
        fun downloadingStarted(language: Language) {
            // The mark is never removed here, so it is only meaningful together with
            // filesService.isRefreshing.
            downloadingLanguages += language.id
        }

        fun getState(language: Language): LocalModelsShipmentState {
            // Languages with no model settings or no local descriptor are unavailable.
            val descriptor = FullLineLanguageSupporter.modelSettingsFor(language)?.getLocalModelDescriptor() ?: return UNAVAILABLE
            val filesService = LocalModelsFilesService.getInstance()
            return when {
                // Order matters: a bundled model reports BUNDLED even if it is also installed or
                // refreshing.
                LocalModelsBundleManager.getInstance().isBundled(descriptor) -> BUNDLED
                filesService.tryGetNow(descriptor) != null -> DOWNLOADED
                // The mark is per language id while refreshing is per descriptor, so both must
                // hold.
                language.id in downloadingLanguages && filesService.isRefreshing(descriptor) -> DOWNLOADING
                else -> AVAILABLE_TO_DOWNLOAD
            }
        }
    }
}
