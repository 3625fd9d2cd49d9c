// Stand-in for the IDE host: unpacks a zip archive into a folder.
package com.intellij.util.io

import java.io.FilenameFilter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

object ZipUtil {
    @JvmStatic
    fun extract(file: Path, outputDir: Path, filter: FilenameFilter?, overwrite: Boolean) {
        ZipFile(file.toFile()).use { zip ->
            for (entry in zip.entries()) {
                val target = outputDir.resolve(entry.name).normalize()
                if (filter != null && !filter.accept(target.parent.toFile(), target.fileName.toString())) continue
                if (entry.isDirectory) {
                    Files.createDirectories(target)
                } else if (overwrite || !Files.exists(target)) {
                    Files.createDirectories(target.parent)
                    zip.getInputStream(entry).use { Files.copy(it, target, StandardCopyOption.REPLACE_EXISTING) }
                }
            }
        }
    }
}
