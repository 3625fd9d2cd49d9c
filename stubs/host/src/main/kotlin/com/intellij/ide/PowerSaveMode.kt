// Stand-in for the IDE host: power save mode, on with -Didea.power.save.mode=true.
package com.intellij.ide

object PowerSaveMode {
    @JvmStatic
    fun isEnabled(): Boolean = java.lang.Boolean.getBoolean("idea.power.save.mode")
}
