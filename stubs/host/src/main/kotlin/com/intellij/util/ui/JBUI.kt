// Stand-in for the IDE host: borders of the given sizes.
package com.intellij.util.ui

import javax.swing.BorderFactory
import javax.swing.border.Border

object JBUI {
    object Borders {
        @JvmStatic
        fun emptyTop(offset: Int): Border = BorderFactory.createEmptyBorder(offset, 0, 0, 0)
    }
}
