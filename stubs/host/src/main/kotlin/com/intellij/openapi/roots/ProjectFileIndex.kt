// Stand-in for the IDE host: the project's content, which is everything under its base folder.
package com.intellij.openapi.roots

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import kotlin.streams.asSequence

class ProjectFileIndex(private val project: Project) {
    fun isInContent(file: VirtualFile): Boolean {
        val basePath = project.basePath ?: return false
        return file.path == basePath || file.path.startsWith("$basePath/")
    }

    /** Visits the files and folders under the directory, in path order, until the iterator returns false. */
    fun iterateContentUnderDirectory(dir: VirtualFile, iterator: (VirtualFile) -> Boolean): Boolean {
        Files.walk(dir.nioPath).use { paths ->
            for (path in paths.asSequence().sorted()) {
                val file = VirtualFile.of(path)
                if (isInContent(file) && !iterator(file)) return false
            }
        }
        return true
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): ProjectFileIndex = project.service()
    }
}
