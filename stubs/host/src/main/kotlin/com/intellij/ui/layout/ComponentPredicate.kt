// Stand-in for the IDE host: a condition on components that others can follow.
package com.intellij.ui.layout

abstract class ComponentPredicate : () -> Boolean {
    abstract fun addListener(listener: (Boolean) -> Unit)

    companion object {
        val FALSE: ComponentPredicate = object : ComponentPredicate() {
            override fun invoke(): Boolean = false

            override fun addListener(listener: (Boolean) -> Unit) = Unit
        }
    }
}
