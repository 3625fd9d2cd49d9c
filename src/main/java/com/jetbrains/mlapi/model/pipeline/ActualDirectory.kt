/*
 * Wraps a real filesystem directory as a VFSNode.Directory. It is checked at construction, and its
 * children are built on first access from the directory's entries.
 */
package com.jetbrains.mlapi.model.pipeline

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name

internal class ActualDirectory(private val path: Path) : VFSNode.Directory(path.name) {
    init {
        require(Files.exists(path)) { "Directory $path does not exist" }
        require(Files.isDirectory(path)) { "Path $path was expected to be a directory" }
    }

    /**
     * Lazy, so the listing is read once and kept. Any entry that is neither a directory nor a
     * regular file makes this throw IllegalStateException.
     */
    override val children: List<VFSNode> by lazy {
        path.listDirectoryEntries().map { directoryEntity ->
            when {
                Files.isDirectory(directoryEntity) -> ActualDirectory(directoryEntity)
                Files.isRegularFile(directoryEntity) -> ActualFile(directoryEntity)
                else -> error("Directory entity $directoryEntity is not a file or directory")
            }
        }
    }

    override fun toString(): String = "$name(n_children=${children.size})"
}
