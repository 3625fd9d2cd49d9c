// Stand-in for the IDE host: the implementation type of the completion popup, which this host never shows.
package com.intellij.codeInsight.lookup.impl

import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupFocusDegree

abstract class LookupImpl : Lookup {
    abstract val lookupFocusDegree: LookupFocusDegree
    abstract val additionalPrefix: String
    abstract val component: javax.swing.JComponent
}
