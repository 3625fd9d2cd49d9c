// Stand-in for the IDE host: the statistics group of inline completion and the data providers add to its events.
package com.intellij.codeInsight.inline.completion.logs

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

object InlineCompletionUsageTracker {
    val group: EventLogGroup = EventLogGroup("inline.completion", 1)
}

interface InlineCompletionProviderSpecificUsageData {
    class InvocationDescriptor(val editor: Editor, val file: PsiFile?)

    fun getAdditionalInvocationUsageData(descriptor: InvocationDescriptor): List<EventPair<*>>

    fun getId(): String
}
