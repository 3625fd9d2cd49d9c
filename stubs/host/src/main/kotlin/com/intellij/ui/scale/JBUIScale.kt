// Stand-in for the IDE host: sizes scaled for the screen; this host draws at scale 1.
package com.intellij.ui.scale

object JBUIScale {
    @JvmStatic
    fun scale(size: Int): Int = size
}
