// Stand-in for the IDE host: the project manager, which keeps the open projects.
package com.intellij.openapi.project

import java.util.concurrent.CopyOnWriteArrayList

class ProjectManager private constructor() {
    private val projects = CopyOnWriteArrayList<Project>()

    val openProjects: Array<Project> get() = projects.toTypedArray()

    /** Opens the project, as the host does when its frame opens. */
    fun openProject(project: Project) {
        projects.addIfAbsent(project)
    }

    fun closeAndDispose(project: Project): Boolean {
        project.isDisposed = true
        return projects.remove(project)
    }

    companion object {
        private val instance = ProjectManager()

        @JvmStatic
        fun getInstance(): ProjectManager = instance

        /**
         * Never null here.
         */
        @JvmStatic
        fun getInstanceIfCreated(): ProjectManager? = instance
    }
}
