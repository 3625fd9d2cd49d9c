// Stand-in for the IDE host: whether the application runs an integration test, from -Didea.is.integration.test.
package com.intellij.openapi.application.ex

object ApplicationManagerEx {
    @JvmStatic
    fun isInIntegrationTest(): Boolean = java.lang.Boolean.getBoolean("idea.is.integration.test")
}
