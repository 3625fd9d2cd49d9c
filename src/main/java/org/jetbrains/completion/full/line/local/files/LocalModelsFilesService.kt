/*
 * Keeps local completion models in a models directory, tracked by a schema file and a ready flag
 * per model. tryGetNow returns a model only when it is both in the schema and flagged ready.
 * refreshAsyncFor asks for download consent unless the model is bundled, then schedules a
 * background refresh. The refresh unpacks or downloads the model, writes its flag and then adds it
 * to the schema. refreshingDescriptors stops duplicate scheduling, and the lock keeps cleanup and
 * installs in refreshFor from interleaving.
 */
package org.jetbrains.completion.full.line.local.files

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.progress.withLockCancellable
import kotlinx.coroutines.launch
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.currentOpenProject
import org.jetbrains.completion.full.line.local.ModelDownloadNetworkException
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.services.FullLineServiceScope
import org.jetbrains.completion.full.line.settings.FullLineBundle
import java.io.File
import java.nio.file.Files
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.locks.ReentrantLock

@Service
class LocalModelsFilesService {

    /**
     * The system path is used only when an application exists and is not in unit test mode; a null
     * application also falls back to a fresh temp directory.
     */
    val root = run {
        val app = ApplicationManager.getApplication()
        val tmp = if (app?.isUnitTestMode == false) File(PathManager.getSystemPath()) else Files.createTempDirectory("full-line-temp").toFile()
        tmp.resolve("full-line/models")
    }.also { Files.createDirectories(it.toPath()) }

    private val schemaFile = root.resolve("models.xml")

    private val schemaManager = LocalModelsSchemaManager(schemaFile)
    private val downloadManager = LocalModelsDownloadManager(root)
    private val corruptedManager = LocalModelsCorruptedManager(root)

    fun tryGetNow(descriptor: LocalModelDescriptor): ModelSchema? {
        val model = schemaManager.getModel(descriptor) ?: return null
        // A schema entry without a ready flag counts as absent, so an install that stopped partway
        // is never returned.
        return model.takeIf { corruptedManager.hasReadyFlag(it) }
    }

    /**
     * Used as a concurrent set of descriptors whose refresh is in flight; the values are always
     * Unit.
     */
    private val refreshingDescriptors: ConcurrentMap<LocalModelDescriptor, Unit> = ContainerUtil.createConcurrentWeakMap()

    fun isRefreshing(descriptor: LocalModelDescriptor): Boolean = refreshingDescriptors.containsKey(descriptor)

    fun refreshAsyncFor(descriptor: LocalModelDescriptor) {
        // This check and the insert are not atomic; putIfAbsent in scheduleRefreshFor settles
        // races.
        if (tryGetNow(descriptor) == null && !refreshingDescriptors.containsKey(descriptor)) {
            if (LocalModelsBundleManager.getInstance().isBundled(descriptor)) {
                scheduleRefreshFor(descriptor)
                return
            }

            LocalModelsDownloadConsentManager.getInstance().withRequestingConsent(descriptor.language) {
                scheduleRefreshFor(descriptor)
            }
        }
    }

    private fun scheduleRefreshFor(descriptor: LocalModelDescriptor) {
        // With no open project nothing is recorded, so a later call can try again.
        val project = ProjectManager.getInstanceIfCreated()?.currentOpenProject() ?: return
        // A non-null previous value means another caller already scheduled this descriptor.
        if (refreshingDescriptors.putIfAbsent(descriptor, Unit) != null) return
        LocalModelsShipmentState.downloadingStarted(descriptor.language)
        FullLineServiceScope.fullLinePluginScope().launch {
            withBackgroundProgress(project, FullLineBundle.message("full.line.progress.downloading.models.title")) {
                try {
                    coroutineToIndicator {
                        refreshFor(descriptor)
                    }
                } catch (e: ModelDownloadNetworkException) {
                    // failed or cancelled downloads are dropped; a refresh can be requested again
                } catch (e: ProcessCanceledException) {
                } finally {
                    // Runs on success, failure and cancellation, so isRefreshing turns false and a
                    // new refresh can be requested.
                    refreshingDescriptors.remove(descriptor)
                }
            }
        }
    }

    @RequiresBackgroundThread
    internal fun refreshFor(descriptor: LocalModelDescriptor) {
        withLockCancellable(lock) {
            // Checked again under the lock because an earlier queued refresh may already have
            // installed the model.
            if (tryGetNow(descriptor) == null) {
                cleanUp()
                // A bundled copy wins; the download runs only when unpacking returns null.
                val model = LocalModelsBundleManager.getInstance().unpackBundled(descriptor)
                    ?: downloadManager.download(descriptor)
                // If the schema update fails after this, the uid is not known to the schema, so
                // the next cleanUp treats its directory as lost and deletes it.
                corruptedManager.writeReadyFlag(model)
                schemaManager.addModel(model)
            }
        }
    }

    /**
     * Fair, so waiting refreshes take the lock in arrival order.
     */
    private val lock = ReentrantLock(true)

    private fun cleanUp() {
        val brokenModels = getBrokenModels() + getLostModels()
        // For example, schema models a and b with only a flagged, plus a stray directory x, give
        // broken models b and x.
        val obsoleteModels = schemaManager.uselessModels.map { it.uid() } + brokenModels
        obsoleteModels.forEach { uid ->
            schemaManager.removeModel(uid)
            corruptedManager.deleteReadyFlag(uid)
            root.resolve(uid).deleteRecursively()
        }
    }

    private fun getBrokenModels(): List<String> {
        return schemaManager.allModels
            .filterNot(corruptedManager::hasReadyFlag)
            .map(ModelSchema::uid)
    }

    /**
     * The !! throws if root cannot be listed.
     */
    private fun getLostModels(): Set<String> {
        val allFiles = root.listFiles()!!
            .map(File::getName).toSet()

        val allKnownModels = schemaManager.allModels
            .map(ModelSchema::uid).toSet()

        // For example, root holding models.xml, a and x with schema model a yields {x}.
        return allFiles - allKnownModels - schemaFile.name
    }

    companion object {
        fun getInstance(): LocalModelsFilesService = service()
    }
}
