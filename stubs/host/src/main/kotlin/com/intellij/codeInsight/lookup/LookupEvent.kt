// Stand-in for the IDE host: an event of the completion popup.
package com.intellij.codeInsight.lookup

class LookupEvent(val lookup: Lookup, val item: LookupElement?)
