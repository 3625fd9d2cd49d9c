// Stand-in for the IDE host: the platform's icons, drawn as small colored squares.
package com.intellij.icons

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

private class SquareIcon(private val color: Color) : Icon {
    override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
        g.color = color
        g.fillRect(x + 2, y + 2, 12, 12)
    }

    override fun getIconWidth(): Int = 16

    override fun getIconHeight(): Int = 16
}

object AllIcons {
    object General {
        val ShowInfos: Icon = SquareIcon(Color(0x3574F0))
        val Warning: Icon = SquareIcon(Color(0xF2C55C))
    }
}
