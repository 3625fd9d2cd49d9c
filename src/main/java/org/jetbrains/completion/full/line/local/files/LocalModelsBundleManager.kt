package org.jetbrains.completion.full.line.local.files

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.ModelsVersions
import org.jetbrains.completion.full.line.local.ModelSchema

/**
 * Models shipped with the plug-in. A model whose version is a bundle version lies in the plug-in's
 * folder as the model host would serve it: `models/<tag>/<version>/model.xml`, the files it names
 * and the server archive.
 */
@Service
class LocalModelsBundleManager {
    /**
     * True when the descriptor's model is shipped with the plug-in, so it needs no download.
     */
    fun isBundled(descriptor: LocalModelDescriptor): Boolean = bundleFolder(descriptor) != null

    /**
     * Copies the bundled model into its folder under the models root and extracts its server;
     * null when the model is not bundled.
     */
    fun unpackBundled(descriptor: LocalModelDescriptor): ModelSchema? {
        val bundle = bundleFolder(descriptor) ?: return null
        // model.xml names only the files; the version is the folder's name, which bundleFolder
        // chose from the requested version.
        val config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(bundle.resolve(MODEL_CONFIG)).documentElement
        val model = ModelSchema.fromElement(config, descriptor, bundle.name)
        // The folder is emptied first, its ready flag included, since copyTo does not overwrite
        // existing files.
        val modelFolder = LocalModelsFilesService.getInstance().root.resolve(model.uid()).apply { deleteRecursively() }
        for (file in listOf(model.bpe, model.binary)) {
            bundle.resolve(file.path).copyTo(modelFolder.resolve(file.path))
        }
        // The archive path is relative to the bundle folder. Nothing here writes the ready flag.
        model.native?.extract(bundle.resolve(model.native.archive), modelFolder)
        return model
    }

    private fun bundleFolder(descriptor: LocalModelDescriptor): File? {
        val version = ModelSchema.versionFor(descriptor)?.takeIf { ModelsVersions.isBundle(it) } ?: return null
        val plugin = FullLinePluginInfo.get() ?: return null
        // The tag is the one the model host uses: the custom tag, else the lowercased language id.
        val tag = descriptor.customTag ?: descriptor.language.id.lowercase()
        // Example: tag "html" and version "1.0-bundle" give <plugin>/models/html/1.0-bundle, used
        // only if model.xml is a file there.
        return plugin.pluginPath.resolve("models").resolve(tag).resolve(version).toFile()
            .takeIf { it.resolve(MODEL_CONFIG).isFile }
    }

    companion object {
        private const val MODEL_CONFIG = "model.xml"

        fun getInstance(): LocalModelsBundleManager = service()
    }
}
