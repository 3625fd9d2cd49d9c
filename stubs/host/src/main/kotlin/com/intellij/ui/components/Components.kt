// Stand-in for the IDE host: Swing components of the settings pages, and a renderer of list items.
package com.intellij.ui.components

import javax.swing.JCheckBox
import javax.swing.JLabel

class JBCheckBox(text: String) : JCheckBox(text)

class JBLabel(text: String = "") : JLabel(text)
