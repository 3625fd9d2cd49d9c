// Stand-in for the IDE host: the items of a completion popup, one line each; this host keeps no weights.
package com.intellij.internal

import com.intellij.codeInsight.lookup.impl.LookupImpl

object DumpLookupElementWeights {
    @JvmStatic
    fun getLookupElementWeights(lookup: LookupImpl, hideSingleValued: Boolean): List<String> =
        listOfNotNull(lookup.currentItem?.lookupString)
}
