package org.jetbrains.completion.full.line.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the coroutine scope the host gives the plug-in, at application level and per project; work
 * launched in it is cancelled when the plug-in or the project goes away.
 */
@Service(Service.Level.APP, Service.Level.PROJECT)
class FullLineServiceScope(private val coroutineScope: CoroutineScope) {
    companion object {
        /**
         * The application-level instance. Work launched in this scope outlives any single project.
         */
        fun fullLinePluginScope(): CoroutineScope = service<FullLineServiceScope>().coroutineScope

        /**
         * Each project has its own instance, so work launched here ends with that project.
         */
        fun fullLineProjectScope(project: Project): CoroutineScope =
            project.getService(FullLineServiceScope::class.java).coroutineScope
    }
}
