/*
 * Models a tree of named directories and byte-content files. Directory lookups scan the children
 * in order and compare names, through getters that either throw or return null. A File parses its
 * bytes as JSON on first access and caches the result. The companion builds an in-memory tree from
 * a zip stream, creating parent directories as paths require, or hands a filesystem path to
 * ActualDirectory.
 */
package com.jetbrains.mlapi.model.pipeline

import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.nio.file.Path
import java.util.zip.ZipInputStream
import kotlin.io.readBytes
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromStream

@OptIn(ExperimentalSerializationApi::class)
sealed class VFSNode(val name: String) {
    abstract class Directory(name: String) : VFSNode(name) {
        abstract val children: List<VFSNode>

        /**
         * Returns the first matching child, so if two children share a name, the later one can
         * never be reached by name.
         */
        operator fun get(name: String): VFSNode? = children.find { it.name == name }

        /**
         * Returns null only when no child has that name; a file with that name throws instead.
         */
        fun getDirectoryOrNull(name: String): Directory? {
            return when (val child = get(name)) {
                is Directory -> child
                is File -> throw FileNotFoundException("Not found: $name")
                null -> null
            }
        }

        fun getDirectory(name: String): Directory {
            return when (val child = get(name)) {
                is Directory -> child
                is File -> throw FileNotFoundException("Not a directory: $name")
                null -> throw FileNotFoundException("Not found: $name")
            }
        }

        /**
         * Never throws: this returns null both when the name is missing and when it names a
         * directory.
         */
        fun getFileOrNull(name: String): File? = get(name) as? File

        fun getFile(name: String): File {
            return when (val child = get(name)) {
                is File -> child
                is Directory -> throw FileNotFoundException("Not a directory: $name")
                null -> throw FileNotFoundException("Not found: $name, available: $children")
            }
        }

        class Base(
            name: String,
            override val children: MutableList<VFSNode> = mutableListOf()
        ) : Directory(name) {
            override fun toString(): String = "$name(n_children=${children.size})"
        }
    }

    abstract class File(name: String) : VFSNode(name) {
        abstract val content: ByteArray

        /**
         * Parsed once, on first access, and cached; bytes that are not valid JSON make each access
         * throw.
         */
        val asJson by lazy { ByteArrayInputStream(content).use { Json.decodeFromStream<JsonElement>(it) } }

        class Base(name: String, override val content: ByteArray) : File(name) {
            override fun toString(): String = "$name(size=${content.size})"
        }
    }

    companion object {
        fun fromZipInputStream(zipInputStream: ZipInputStream): Directory {
            // Every entry path is resolved relative to this root, whatever its leading slashes.
            val root = Directory.Base("/")
            var entry = zipInputStream.nextEntry

            while (entry != null) {
                // Empty segments are dropped, so "/a//b.json" becomes ["a", "b.json"].
                val parts = entry.name.split("/").filterNot { it.isEmpty() }

                var current = root
                // Only the parent segments are walked, so a directory entry such as "a/b/" creates
                // just "a" here; "b" is created when a file beneath it arrives.
                for (part in parts.dropLast(1)) {
                    // reuse an existing directory or create it
                    current = current.children.filterIsInstance<Directory.Base>().find { it.name == part }
                        ?: Directory.Base(part).also { current.children.add(it) }
                }

                if (!entry.isDirectory) {
                    // readBytes reads the current entry up to its end, not the whole archive.
                    current.children.add(File.Base(parts.last(), zipInputStream.readBytes()))
                }

                // Closes the current entry before the next one is requested.
                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }

            return root
        }

        fun fromPath(rootPath: Path): Directory = ActualDirectory(rootPath)
    }

}
