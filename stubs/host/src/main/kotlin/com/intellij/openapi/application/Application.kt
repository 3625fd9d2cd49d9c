// Stand-in for the IDE host: the application, its info and its threads; read and write actions just run.
package com.intellij.openapi.application

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.BuildNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class Application : ComponentManager() {
    init {
        // The host's language plug-ins register their languages as the application starts.
        HTMLLanguage.INSTANCE
    }

    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val isUnitTestMode: Boolean get() = java.lang.Boolean.getBoolean("idea.is.unit.test")
    val isEAP: Boolean get() = java.lang.Boolean.getBoolean("idea.is.eap")
    val isHeadlessEnvironment: Boolean get() = java.awt.GraphicsEnvironment.isHeadless()
}

object ApplicationManager {
    private val application = Application()

    @JvmStatic
    fun getApplication(): Application = application
}

fun <T> runReadAction(computation: () -> T): T = computation()

class ApplicationInfo private constructor() {
    val build: BuildNumber = BuildNumber.fromString(System.getProperty("idea.build", "243.1"))
    val versionName: String = System.getProperty("idea.version.name", "Stand-in host")

    companion object {
        private val instance = ApplicationInfo()

        @JvmStatic
        fun getInstance(): ApplicationInfo = instance
    }
}

object PluginPathManager {
    /** A file shipped in the plug-in's folder, or null. */
    @JvmStatic
    fun getPluginResource(requestor: Class<*>, resourceName: String): java.io.File? =
        com.intellij.openapi.extensions.PluginDescriptor.main.pluginPath.resolve(resourceName).toFile().takeIf { it.exists() }

    /** A plug-in's folder, in the same plug-ins folder as the plug-in descriptor's. */
    @JvmStatic
    fun getPluginHome(pluginName: String): java.io.File = java.io.File(System.getProperty("idea.plugins.path", "plugins"), pluginName)
}

/** Read actions just run; the block sees the caller's job in its cancellation checks. */
suspend fun <T> readAction(action: () -> T): T = com.intellij.openapi.progress.withJobInBlockingContext(action)
