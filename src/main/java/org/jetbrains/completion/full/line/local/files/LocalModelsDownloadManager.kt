/*
 * Downloads a model in three stages: its model.xml for the version the language settings select,
 * then the bpe and binary files it names, then the native server archive, which is extracted and
 * deleted. All files are gathered in a temporary folder under root. That folder is renamed to the
 * model's uid folder only once every file has arrived, and the finally block removes whatever is
 * left after a failure.
 */
package org.jetbrains.completion.full.line.local.files

import java.io.File
import java.io.IOException
import java.net.URI
import javax.xml.parsers.DocumentBuilderFactory
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.HostApi
import org.jetbrains.completion.full.line.local.ModelDownloadNetworkException
import org.jetbrains.completion.full.line.local.ModelSchema

/**
 * Downloads models from the model host into their folders under [root].
 */
class LocalModelsDownloadManager(private val root: File) {
    /**
     * Fetches the descriptor's `model.xml`, then the files it names and the server archive, which
     * is extracted. Any network failure is thrown as [ModelDownloadNetworkException].
     */
    fun download(descriptor: LocalModelDescriptor): ModelSchema {
        // Throws IllegalStateException when no version is found for this descriptor, before any
        // file is written.
        val version = ModelSchema.versionFor(descriptor) ?: error("No model version for $descriptor")
        val hostApi = HostApi.getInstance(version)
        val modelFolder = root.resolve("download-${System.nanoTime()}")
        try {
            val config = modelFolder.resolve(MODEL_CONFIG)
            save(hostApi.modelConfig(descriptor, version), config)
            val model = ModelSchema.fromElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config).documentElement, descriptor, version)
            // The config is needed only to read the file list, so it is deleted before the model
            // files are saved.
            config.delete()
            for (file in listOf(model.bpe, model.binary)) {
                save(hostApi.model(descriptor) + "/$version/${file.path}", modelFolder.resolve(file.path))
            }
            model.native?.let { native ->
                val archive = modelFolder.resolve(native.archive)
                save(HostApi.getInstance(native).server(native.version, native.archive), archive)
                native.extract(archive, modelFolder)
                archive.delete()
            }
            // The files are gathered under a temporary name, so the model's folder appears whole.
            val target = root.resolve(model.uid()).apply { deleteRecursively() }
            // renameTo reports failure by returning false, so it is turned into an
            // IllegalStateException here; the finally block then deletes the gathered files.
            check(modelFolder.renameTo(target)) { "Cannot move the downloaded model to $target" }
            return model
        } finally {
            modelFolder.deleteRecursively()
        }
    }

    private fun save(url: String, target: File) {
        try {
            val connection = URI(url).toURL().openConnection().apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
            }
            target.parentFile.mkdirs()
            connection.getInputStream().use { input -> target.outputStream().use { input.copyTo(it) } }
        } catch (e: IOException) {
            // Any IOException, a timeout included, is rethrown with its URL, so saving only ever
            // fails as ModelDownloadNetworkException.
            throw ModelDownloadNetworkException(url, e)
        }
    }

    companion object {
        private const val MODEL_CONFIG = "model.xml"
        private const val TIMEOUT_MS = 60_000
    }
}
