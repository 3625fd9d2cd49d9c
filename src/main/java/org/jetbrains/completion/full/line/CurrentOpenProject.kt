@file:JvmName("CurrentOpenProjectKt")

package org.jetbrains.completion.full.line

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager

/**
 * A project that is open now, to run project-bound work such as background downloads; null when
 * no project is open.
 */
fun ProjectManager.currentOpenProject(): Project? = openProjects.firstOrNull { !it.isDisposed }
