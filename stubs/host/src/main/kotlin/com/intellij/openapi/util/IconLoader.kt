// Stand-in for the IDE host: icons loaded from the class path.
package com.intellij.openapi.util

import javax.swing.Icon
import javax.swing.ImageIcon

object IconLoader {
    @JvmStatic
    fun getIcon(path: String, aClass: Class<*>): Icon =
        ImageIcon(requireNotNull(aClass.getResource(path)) { "No icon $path" })
}
