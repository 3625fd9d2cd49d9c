package com.intellij.fullLine.core.icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

/**
 * The icons of full line completion.
 */
object FullLineIcons {
    object StatusBar {
        /**
         * The path is looked up among the resources reachable from FullLineIcons' class.
         */
        val FullLine: Icon = IconLoader.getIcon("/icons/fullLine.png", FullLineIcons::class.java)
    }
}
