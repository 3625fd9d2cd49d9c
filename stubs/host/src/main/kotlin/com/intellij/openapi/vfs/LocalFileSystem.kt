// Stand-in for the IDE host: the local file system and the loading of file text.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path

class LocalFileSystem private constructor() {
    fun findFileByNioFile(path: Path): VirtualFile? = if (Files.exists(path)) VirtualFile.of(path) else null

    companion object {
        private val instance = LocalFileSystem()

        @JvmStatic
        fun getInstance(): LocalFileSystem = instance
    }
}

object VfsUtilCore {
    @JvmStatic
    fun loadText(file: VirtualFile): String = Files.readString(file.nioPath)
}
