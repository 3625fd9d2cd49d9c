// Stand-in for the IDE host: the settings UI builder, rows of Swing components bound to properties, applied and reset together.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.ui.layout.ComponentPredicate
import java.awt.FlowLayout
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.ListCellRenderer
import kotlin.reflect.KMutableProperty0

enum class TopGap { SMALL }

private const val OWN_ENABLED = "dsl.cell.enabled"

/** A property a component is bound to. */
interface MutableProperty<T> {
    fun get(): T

    fun set(value: T)
}

fun <T : Any> KMutableProperty0<T>.toNullableProperty(): MutableProperty<T?> {
    val property = this
    return object : MutableProperty<T?> {
        override fun get(): T? = property.get()

        override fun set(value: T?) {
            if (value != null) property.set(value)
        }
    }
}

/** What the components of a panel read from and write to their properties. */
internal class Bindings {
    val resets = mutableListOf<() -> Unit>()
    val applies = mutableListOf<() -> Unit>()
    val modified = mutableListOf<() -> Boolean>()
}

class Cell<out T : JComponent> internal constructor(val component: T, internal val bindings: Bindings) {
    fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

    fun enabledIf(predicate: ComponentPredicate): Cell<T> = apply {
        enabled(predicate())
        predicate.addListener { enabled(it) }
    }

    /** The cell's own state; a disabled row keeps it disabled, an enabled row does not enable it. */
    fun enabled(isEnabled: Boolean): Cell<T> = apply {
        component.putClientProperty(OWN_ENABLED, isEnabled)
        component.isEnabled = isEnabled
    }

    fun visible(isVisible: Boolean): Cell<T> = apply { component.isVisible = isVisible }

    /**
     * The text becomes a tooltip in this stub, unlike the IntelliJ UI DSL, which shows it as a
     * comment under the cell.
     */
    fun comment(text: String): Cell<T> = apply { component.toolTipText = text }
}

fun <T : JBCheckBox> Cell<T>.bindSelected(property: KMutableProperty0<Boolean>): Cell<T> =
    bindSelected({ property.get() }, { property.set(it) })

fun <T : JBCheckBox> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> = apply {
    bindings.resets.add { component.isSelected = getter() }
    bindings.applies.add { setter(component.isSelected) }
    bindings.modified.add { component.isSelected != getter() }
}

fun <T : JBCheckBox> Cell<T>.selected(isSelected: Boolean): Cell<T> = apply { component.isSelected = isSelected }

val Cell<JBCheckBox>.selected: ComponentPredicate
    get() = object : ComponentPredicate() {
        override fun invoke(): Boolean = component.isSelected

        override fun addListener(listener: (Boolean) -> Unit) {
            component.addChangeListener { listener(component.isSelected) }
        }
    }

fun <T : javax.swing.AbstractButton> Cell<T>.actionListener(listener: (java.awt.event.ActionEvent, T) -> Unit): Cell<T> = apply {
    component.addActionListener { listener(it, component) }
}

@Suppress("UNCHECKED_CAST")
fun <T, C : JComboBox<T>> Cell<C>.bindItem(property: MutableProperty<T?>): Cell<C> = apply {
    bindings.resets.add { component.selectedItem = property.get() }
    bindings.applies.add { property.set(component.selectedItem as T?) }
    bindings.modified.add { component.selectedItem != property.get() }
}

class Row internal constructor(internal val content: JPanel, private val bindings: Bindings) {
    private fun <T : JComponent> cell(component: T): Cell<T> = Cell(component, bindings).also { content.add(component) }

    fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))

    fun label(text: String): Cell<JBLabel> = cell(JBLabel(text))

    /**
     * This stub makes an HTML JBLabel, where the IntelliJ UI DSL gives a JEditorPane cell.
     */
    fun text(text: String): Cell<JBLabel> = cell(JBLabel("<html>$text</html>"))

    fun comment(text: String): Cell<JBLabel> = cell(JBLabel(text))

    /**
     * This stub makes a plain JButton, where the IntelliJ UI DSL gives an ActionLink.
     */
    fun link(text: String, action: (java.awt.event.ActionEvent) -> Unit): Cell<JButton> =
        cell(JButton(text).apply { addActionListener(action) })

    fun <T> comboBox(items: Collection<T>, renderer: ListCellRenderer<in T>? = null): Cell<JComboBox<T>> {
        @Suppress("UNCHECKED_CAST")
        val comboBox = JComboBox((items as Collection<Any?>).toTypedArray()) as JComboBox<T>
        renderer?.let { comboBox.renderer = it }
        return cell(comboBox)
    }

    /**
     * This stub ignores the gap, unlike the IntelliJ UI DSL, which adds space above the row.
     */
    fun topGap(gap: TopGap): Row = this

    fun enabledIf(predicate: ComponentPredicate): Row = apply {
        fun update(enabled: Boolean) = content.components.forEach {
            it.isEnabled = enabled && (it as JComponent).getClientProperty(OWN_ENABLED) != false
        }
        update(predicate())
        predicate.addListener(::update)
    }
}

class RowsRange internal constructor(private val rows: List<Row>) {
    fun enabledIf(predicate: ComponentPredicate): RowsRange = apply { rows.forEach { it.enabledIf(predicate) } }
}

class Panel internal constructor(internal val content: JPanel, internal val bindings: Bindings) {
    internal val rows = mutableListOf<Row>()

    fun row(init: Row.() -> Unit): Row {
        val row = Row(JPanel(FlowLayout(FlowLayout.LEFT)), bindings)
        rows.add(row)
        content.add(row.content)
        row.init()
        return row
    }

    /**
     * This stub does not indent the rows, unlike the IntelliJ UI DSL, which does.
     */
    fun indent(init: Panel.() -> Unit): RowsRange {
        val first = rows.size
        init()
        return RowsRange(rows.subList(first, rows.size).toList())
    }

    fun onApply(callback: () -> Unit) {
        bindings.applies.add(callback)
    }
}

fun panel(init: Panel.() -> Unit): DialogPanel {
    val bindings = Bindings()
    val content = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    Panel(content, bindings).init()
    return DialogPanel(content, { bindings.resets.forEach { it() } }, { bindings.applies.forEach { it() } }, { bindings.modified.any { it() } })
}
