/*
 * Lazily loads a decision-function model and a numeric threshold from a zip file whose path is
 * held in a registry key. Each getModel call checks that path. When it differs from the loaded
 * one, getModel queues a reload on a sequential background executor and returns null, and later
 * calls get the model only if the language matches. Callers and the executor share state through
 * volatile fields.
 */
package org.jetbrains.completion.full.line.mlRanking

import com.intellij.completion.ml.ranker.local.LocalZipModelProvider
import com.intellij.internal.ml.DecisionFunction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.concurrency.SequentialTaskExecutor
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale
import java.util.zip.ZipFile

abstract class FullLineRelevanceModelsUtil(registryPathKey: String) {
    private val LOG = Logger.getInstance(FullLineRelevanceModelsUtil::class.java)
    private val executor = SequentialTaskExecutor.createSequentialApplicationPoolExecutor("FLCC pool executor")

    /**
     * The last loaded model with its source path and languages; null when the path is unset or
     * while a load runs.
     */
    @Volatile
    private var localModel: LocalModalInfo? = null

    @Volatile
    private var threshold: Double? = null

    private val registry = Registry.get(registryPathKey)

    fun getModel(languageId: String): DecisionFunction? {
        // An unset or nonexistent path discards any loaded model.
        if (!isPathToTheModelSetAndValid()) {
            localModel = null
            return null
        }

        // A path that differs from the loaded one, or no loaded model, starts a background load;
        // callers get null until it finishes.
        if (isPathToTheModelChanged()) {
            scheduleInitModel()
            return null
        }

        localModel?.let { (model, _, languages) ->
            return if (languageId.lowercase(Locale.getDefault()) in languages) {
                model
            } else {
                null
            }
        }
        
        return null
    }

    fun getThreshold(): Double? = threshold

    /**
     * The sequential executor runs loads one at a time, so their writes to localModel and
     * threshold never interleave.
     */
    private fun scheduleInitModel() = executor.submit { initModelFromPathToZipSynchronously() }

    private fun isPathToTheModelSetAndValid(): Boolean {
        if (registry.isChangedFromDefault) {
            val path = Paths.get(registry.asString())
            if (Files.exists(path)) return true
        }
        return false
    }

    private fun isPathToTheModelChanged() = registry.asString() != localModel?.path

    private fun initModelFromPathToZipSynchronously() {
        // Cleared first so that getModel and getThreshold return null while the load runs.
        localModel = null
        threshold = null

        val startTime = System.currentTimeMillis()
        val pathToZip = registry.asString()
        loadModelAndThreshold(pathToZip)
        val endTime = System.currentTimeMillis()

        LOG.info("Full Line relevance model initialization took: ${endTime - startTime} ms.")
    }

    /**
     * Any exception from opening or reading the zip is logged and swallowed, and the method yields
     * null.
     */
    private fun loadModelAndThreshold(pathToZip: String) = runCatching {
        ZipFile(pathToZip).use { file ->
            val (model, languages) =  LocalZipModelProvider.findModelProvider(file)?.loadModel(file) ?: return@runCatching
            // The model is published before the threshold is read, so it stays set even if reading
            // threshold.txt fails afterwards.
            localModel = LocalModalInfo(model, pathToZip, languages.toSet())

            threshold = file.getInputStream(file.getEntry("threshold.txt")).bufferedReader().readLine().toDouble()
        }
    }.onFailure(LOG::error).getOrNull()

    private data class LocalModalInfo(
        val decisionFunction: DecisionFunction,
        val path: String,
        val languages: Set<String>,
    )
}
