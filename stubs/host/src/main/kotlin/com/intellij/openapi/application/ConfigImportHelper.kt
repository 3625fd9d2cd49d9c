// Stand-in for the IDE host: whether this is the first session or the config was imported, from -Didea.first.session / -Didea.config.imported.
package com.intellij.openapi.application

object ConfigImportHelper {
    @JvmStatic
    fun isFirstSession(): Boolean = java.lang.Boolean.getBoolean("idea.first.session")

    @JvmStatic
    fun isConfigImported(): Boolean = java.lang.Boolean.getBoolean("idea.config.imported")
}
