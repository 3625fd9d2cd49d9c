/*
 * Wraps a real regular file as a VFSNode.File and checks the path at construction.
 */
package com.jetbrains.mlapi.model.pipeline

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name

internal class ActualFile(private val path: Path) : VFSNode.File(path.name) {
    init {
        require(Files.exists(path)) { "File $path does not exist" }
        require(Files.isRegularFile(path)) { "Path $path was expected to be a file, but it is not" }
    }

    /**
     * Not cached, so each access, including toString, rereads the whole file from disk.
     */
    override val content: ByteArray
        get() = Files.readAllBytes(path)

    override fun toString(): String = "$name(size=${content.size})"
}
