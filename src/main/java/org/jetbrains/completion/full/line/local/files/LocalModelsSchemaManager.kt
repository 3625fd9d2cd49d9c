package org.jetbrains.completion.full.line.local.files

import com.intellij.lang.Language
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.ModelSchema
import org.w3c.dom.Element

/**
 * Reads and writes `models.xml`, the list of installed models. The file is read on every call and
 * replaced whole on every change, so several managers of one file always agree.
 */
class LocalModelsSchemaManager(private val schemaFile: File) {
    /**
     * The installed model for the descriptor, of the version its language asks for now.
     */
    fun getModel(descriptor: LocalModelDescriptor): ModelSchema? {
        // With no current version for the descriptor, no installed model can match.
        val version = ModelSchema.versionFor(descriptor) ?: return null
        return allModels.firstOrNull { it.isFor(descriptor) && it.version == version }
    }

    fun addModel(model: ModelSchema) {
        // Any entry with the same uid is replaced. The new model is appended last.
        write(allModels.filterNot { it.uid() == model.uid() } + model)
    }

    fun removeModel(uid: String) {
        write(allModels.filterNot { it.uid() == uid })
    }

    /**
     * Models no language asks for any more: their language is gone, has no such model, or asks
     * for another version.
     */
    val uselessModels: List<ModelSchema>
        get() = allModels.filter { model ->
            val language = Language.findLanguageByID(model.language)
            // A descriptor is rebuilt from the stored fields so that the language's current
            // version can be compared with the stored one.
            language == null || ModelSchema.versionFor(LocalModelDescriptor(language, model.inferenceType, model.customTag)) != model.version
        }

    val allModels: List<ModelSchema>
        get() {
            // A missing schema file means no models are installed, not an error.
            if (!schemaFile.exists()) return emptyList()
            val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(schemaFile).documentElement
            // getElementsByTagName matches model elements at any depth under the root.
            val entries = root.getElementsByTagName(MODEL_TAG)
            return (0 until entries.length).map { ModelSchema.fromElement(entries.item(it) as Element) }
        }

    /**
     * Writes a temporary file first and moves it over the schema, so readers never see half a
     * file.
     */
    private fun write(models: List<ModelSchema>) {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        val root = document.appendChild(document.createElement("models"))
        models.forEach { it.writeTo(root.appendChild(document.createElement(MODEL_TAG)) as Element) }
        // The temporary file is created in the schema's own directory, so the move stays on one
        // file system, which ATOMIC_MOVE needs.
        val temporary = File.createTempFile("models", ".xml", schemaFile.parentFile)
        TransformerFactory.newInstance().newTransformer().apply { setOutputProperty(OutputKeys.INDENT, "yes") }
            .transform(DOMSource(document), StreamResult(temporary))
        Files.move(temporary.toPath(), schemaFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    companion object {
        private const val MODEL_TAG = "model"
    }
}
