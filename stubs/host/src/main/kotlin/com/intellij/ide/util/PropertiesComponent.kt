// Stand-in for the IDE host: application-wide named values, kept in memory.
package com.intellij.ide.util

import java.util.concurrent.ConcurrentHashMap

class PropertiesComponent private constructor() {
    private val values = ConcurrentHashMap<String, String>()

    fun setValue(name: String, value: Boolean) {
        values[name] = value.toString()
    }

    fun getBoolean(name: String): Boolean = values[name].toBoolean()

    companion object {
        private val instance = PropertiesComponent()

        @JvmStatic
        fun getInstance(): PropertiesComponent = instance
    }
}
