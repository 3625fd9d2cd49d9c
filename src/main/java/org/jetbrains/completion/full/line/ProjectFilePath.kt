package org.jetbrains.completion.full.line

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/**
 * The path of the file relative to the project's base folder, or its full path outside it.
 */
fun VirtualFile.projectFilePath(project: Project): String {
  val basePath = project.basePath ?: return path
  // The trailing slash keeps a base of "/a/b" from matching "/a/bc/x". The base folder itself
  // keeps its full path.
  return if (path.startsWith("$basePath/")) path.removePrefix("$basePath/") else path
}

/**
 * With no virtual file, only the bare file name is returned.
 */
fun PsiFile.projectFilePath(): String = virtualFile?.projectFilePath(project) ?: name
