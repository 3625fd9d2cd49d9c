// Stand-in for the IDE host: an image to paint a component into.
package com.intellij.util.ui

import java.awt.image.BufferedImage
import javax.swing.JComponent

object UIUtil {
    @JvmStatic
    fun createImage(component: JComponent, width: Int, height: Int, type: Int): BufferedImage = BufferedImage(width, height, type)
}
