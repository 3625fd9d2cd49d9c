// Stand-in for the IDE host: shows a file in the desktop's file manager, or prints its path where there is none.
package com.intellij.ide.actions

import java.awt.Desktop
import java.io.File

object RevealFileAction {
    @JvmStatic
    fun openFile(file: File) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) Desktop.getDesktop().open(file)
        else println("[reveal] ${file.absolutePath}")
    }
}
