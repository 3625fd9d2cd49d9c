// Stand-in for the IDE host: component managers, services made on demand, and persisted state.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import java.util.concurrent.ConcurrentHashMap

/** Holds services: each is made once, on first request, from plugin.xml's registration or the class itself. */
open class ComponentManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val lock = Any()

    @Suppress("UNCHECKED_CAST")
    open fun <T : Any> getService(serviceClass: Class<T>): T {
        services[serviceClass]?.let { return it as T }
        return synchronized(lock) {
            services[serviceClass] as T? ?: (createService(serviceClass) as T).also { services[serviceClass] = it }
        }
    }

    /** Replaces a service, as a test does. */
    fun <T : Any> replaceService(serviceClass: Class<T>, instance: T) {
        services[serviceClass] = instance
    }

    private fun createService(serviceClass: Class<*>): Any {
        val registered = PluginDescriptor.main.extensions["com.intellij.applicationService"].orEmpty()
            .plus(PluginDescriptor.main.extensions["com.intellij.projectService"].orEmpty())
            .firstOrNull { (it.attr("serviceInterface") ?: it.attr("serviceImplementation")) == serviceClass.name }
            ?.attr("serviceImplementation")
        val type = if (registered != null) Class.forName(registered) else serviceClass
        // Hands every service the application's single coroutine scope, while the platform gives
        // each service its own scope, cancelled when the service's container is disposed.
        val constructor = type.declaredConstructors.minBy { it.parameterCount }.apply { isAccessible = true }
        val arguments = constructor.parameterTypes.map { parameter ->
            when {
                parameter.isInstance(this) -> this
                parameter.name == "kotlinx.coroutines.CoroutineScope" -> ApplicationManager.getApplication().coroutineScope
                else -> error("Cannot pass $parameter to ${type.name}")
            }
        }
        return constructor.newInstance(*arguments.toTypedArray())
    }
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

@Target(AnnotationTarget.CLASS)
annotation class Service(vararg val value: Level = []) {
    enum class Level { APP, PROJECT }
}

@Target(AnnotationTarget.CLASS)
annotation class State(val name: String, val storages: Array<Storage> = [])

annotation class Storage(val value: String = "", val roamingType: RoamingType = RoamingType.DEFAULT)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)
