package org.jetbrains.completion.full.line.local

import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.w3c.dom.Element

/**
 * One installed model as `models.xml` records it: the descriptor it serves, its version, its files
 * relative to the model's folder and the native server that runs it.
 */
data class ModelSchema(
    val language: String,
    val customTag: String?,
    val inferenceType: LocalInferenceType,
    val version: String,
    val bpe: ModelFileSchema,
    val binary: ModelFileSchema,
    val native: NativeServerSchema?,
) {
    /**
     * The name of the model's folder under the models root; it differs for each descriptor and
     * version, e.g. "html-llama_native-1.0".
     */
    fun uid(): String = listOfNotNull(language.lowercase(), customTag, inferenceType.name.lowercase(), version).joinToString("-")

    /**
     * The version is not compared, so a model of another version still matches the descriptor. The
     * language is compared by exact id, while uid() lowercases it.
     */
    fun isFor(descriptor: LocalModelDescriptor): Boolean =
        descriptor.language.id == language && descriptor.customTag == customTag && descriptor.inferenceType == inferenceType

    /**
     * Writes the model as a `models.xml` entry: the descriptor and version as attributes, the
     * files as children.
     */
    fun writeTo(element: Element) {
        element.setAttribute("language", language)
        // A null customTag writes no attribute; fromElement reads the absent attribute back as
        // null through ifEmpty.
        customTag?.let { element.setAttribute("customTag", it) }
        // Stored by enum name and read back with valueOf, so renaming a constant makes existing
        // entries throw on reading.
        element.setAttribute("inferenceType", inferenceType.name)
        element.setAttribute("version", version)
        element.appendChild(element.ownerDocument.createElement("bpe")).let { (it as Element).setAttribute("path", bpe.path) }
        element.appendChild(element.ownerDocument.createElement("binary")).let { (it as Element).setAttribute("path", binary.path) }
        native?.writeTo(element.appendChild(element.ownerDocument.createElement("native")) as Element)
    }

    /**
     * versionFor turns every failure, including the error for an unsupported version, into null.
     */
    companion object {
        /**
         * The model version the language's settings ask for this descriptor, or null when the
         * language has no model of this inference type.
         */
        fun versionFor(descriptor: LocalModelDescriptor): String? =
            runCatching { FullLineLanguageSupporter.modelSettingsFor(descriptor.language)?.getVersions()?.selectVersionValueOrThrow(descriptor) }
                .getOrNull()

        /**
         * Reads a `models.xml` entry, which names its descriptor and version.
         */
        fun fromElement(element: Element): ModelSchema =
            fromElement(
                element,
                element.getAttribute("language"),
                element.getAttribute("customTag").ifEmpty { null },
                LocalInferenceType.valueOf(element.getAttribute("inferenceType")),
                element.getAttribute("version"),
            )

        /**
         * Reads a `model.xml` of the model host or of a bundle, which names only the files, for the
         * descriptor and version it was fetched for.
         */
        fun fromElement(element: Element, descriptor: LocalModelDescriptor, version: String): ModelSchema =
            fromElement(element, descriptor.language.id, descriptor.customTag, descriptor.inferenceType, version)

        /**
         * The bpe and binary elements are required and an absent one throws NullPointerException;
         * an absent native element gives a null server.
         */
        private fun fromElement(element: Element, language: String, customTag: String?, inferenceType: LocalInferenceType, version: String) =
            ModelSchema(
                language,
                customTag,
                inferenceType,
                version,
                ModelFileSchema(element.child("bpe")!!.getAttribute("path")),
                ModelFileSchema(element.child("binary")!!.getAttribute("path")),
                element.child("native")?.let(NativeServerSchema::fromElement),
            )

        /**
         * Searches all descendants in document order and takes the first; with no match item(0) is
         * null and so is the result.
         */
        private fun Element.child(tag: String): Element? = getElementsByTagName(tag).item(0) as Element?
    }
}
