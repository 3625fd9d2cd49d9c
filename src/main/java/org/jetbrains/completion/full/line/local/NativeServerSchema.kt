package org.jetbrains.completion.full.line.local

import java.io.File
import java.nio.file.Path
import java.util.zip.ZipInputStream
import org.w3c.dom.Element

/**
 * The native inference server of a model: the server [version], the zip [archive] it comes in, and
 * the paths of the server [binary] and of its [sign] inside that archive.
 */
data class NativeServerSchema(
    val version: String,
    val archive: String,
    val binary: String,
    val sign: String,
) {
    /**
     * Where the binary lies once the archive is extracted, relative to the model's folder.
     */
    fun extractedBinaryRelativePath(): Path = Path.of(EXTRACTED_FOLDER, binary)

    fun extractedSignRelativePath(): Path = Path.of(EXTRACTED_FOLDER, sign)

    /**
     * Extracts the zip [archiveFile] into the model's folder and makes the binary executable.
     */
    fun extract(archiveFile: File, modelFolder: File) {
        // Normalised so the startsWith check compares it with entry paths in the same form.
        val target = modelFolder.resolve(EXTRACTED_FOLDER).toPath().normalize()
        ZipInputStream(archiveFile.inputStream().buffered()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val file = target.resolve(entry.name).normalize()
                // An entry may not leave the folder it is extracted into.
                require(file.startsWith(target)) { "Archive entry ${entry.name} lies outside ${archiveFile.name}" }
                if (entry.isDirectory) {
                    file.toFile().mkdirs()
                } else {
                    // Parents are created for every file, since an archive need not list a file's
                    // folders before it.
                    file.parent.toFile().mkdirs()
                    // Existing files are overwritten; ZipInputStream ends the copy at the end of
                    // the current entry.
                    file.toFile().outputStream().use { zip.copyTo(it) }
                }
            }
        }
        // Only the binary is made executable; the sign file keeps the permissions it was written
        // with.
        modelFolder.toPath().resolve(extractedBinaryRelativePath()).toFile().setExecutable(true)
    }

    fun writeTo(element: Element) {
        element.setAttribute("version", version)
        element.setAttribute("archive", archive)
        element.setAttribute("binary", binary)
        element.setAttribute("sign", sign)
    }

    companion object {
        /**
         * extract and both relative-path getters share this folder name, so the server is found
         * where it was extracted.
         */
        private const val EXTRACTED_FOLDER = "server"

        fun fromElement(element: Element): NativeServerSchema =
            NativeServerSchema(
                element.getAttribute("version"),
                element.getAttribute("archive"),
                element.getAttribute("binary"),
                element.getAttribute("sign"),
            )
    }
}
