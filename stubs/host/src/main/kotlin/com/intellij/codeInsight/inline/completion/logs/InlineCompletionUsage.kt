// Stand-in for the IDE host: the statistics group of inline completion, its invocation event, and the data providers add to it.
package com.intellij.codeInsight.inline.completion.logs

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

object InlineCompletionUsageTracker {
    val group: EventLogGroup = EventLogGroup("inline.completion", 1)

    /** Registered on first use: the collector extensions that add its fields name the group. */
    private val invoked by lazy { group.registerVarargEvent("invoked") }

    /** Logs an ended invocation in [editor] with the data each provider-specific usage data extension gives for it. */
    fun logInvoked(editor: Editor, file: PsiFile?) {
        val descriptor = InlineCompletionProviderSpecificUsageData.InvocationDescriptor(editor, file)
        invoked.log(InlineCompletionProviderSpecificUsageData.EP_NAME.extensionList.flatMap { it.getAdditionalInvocationUsageData(descriptor) })
    }
}

interface InlineCompletionProviderSpecificUsageData {
    class InvocationDescriptor(val editor: Editor, val file: PsiFile?)

    fun getAdditionalInvocationUsageData(descriptor: InvocationDescriptor): List<EventPair<*>>

    fun getId(): String

    companion object {
        val EP_NAME: ExtensionPointName<InlineCompletionProviderSpecificUsageData> =
            ExtensionPointName("com.intellij.inline.completion.providerSpecificUsageData")
    }
}
