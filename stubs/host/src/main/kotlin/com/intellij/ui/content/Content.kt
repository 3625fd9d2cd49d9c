// Stand-in for the IDE host: the contents of a tool window, each a Swing component with a name.
package com.intellij.ui.content

import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

class Content internal constructor(val component: JComponent, val displayName: String?)

class ContentManager {
    private val added = CopyOnWriteArrayList<Content>()

    val contents: Array<Content> get() = added.toTypedArray()

    fun addContent(content: Content) {
        added += content
    }
}

class ContentFactory private constructor() {
    /**
     * isLockable is ignored here, unlike the IDE, which keeps it on the content.
     */
    fun createContent(component: JComponent, displayName: String?, isLockable: Boolean): Content = Content(component, displayName)

    companion object {
        private val instance = ContentFactory()

        @JvmStatic
        fun getInstance(): ContentFactory = instance
    }
}
