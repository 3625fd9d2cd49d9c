// Stand-in for the IDE host: registry keys with defaults from plugin.xml and overrides from -Dkey=value.
package com.intellij.openapi.util.registry

import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import java.util.concurrent.ConcurrentHashMap

class RegistryValue internal constructor(val key: String, private val defaultValue: String) {
    @Volatile
    private var value: String = System.getProperty(key) ?: defaultValue

    val isChangedFromDefault: Boolean get() = value != defaultValue

    fun asString(): String = value

    fun asBoolean(): Boolean = value.toBoolean()

    fun setValue(newValue: String) {
        value = newValue
    }

    fun setValue(newValue: Boolean) = setValue(newValue.toString())
}

object Registry {
    private val values = ConcurrentHashMap<String, RegistryValue>()

    @JvmStatic
    fun get(key: String): RegistryValue = values.computeIfAbsent(key) {
        val declared = PluginDescriptor.main.extensions["com.intellij.registryKey"].orEmpty().firstOrNull { it.attr("key") == key }
        // A key that is not declared throws IllegalArgumentException here, where the host's
        // Registry throws MissingResourceException.
        RegistryValue(key, requireNotNull(declared?.attr("defaultValue")) { "Registry key $key is not declared" })
    }

    @JvmStatic
    fun `is`(key: String): Boolean = get(key).asBoolean()
}
