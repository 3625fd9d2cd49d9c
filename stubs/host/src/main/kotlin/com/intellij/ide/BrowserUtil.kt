// Stand-in for the IDE host: opens a link in the desktop browser, or prints it where there is none.
package com.intellij.ide

import java.awt.Desktop
import java.net.URI

object BrowserUtil {
    @JvmStatic
    fun browse(uri: URI) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(uri)
        else println("[browse] $uri")
    }
}
