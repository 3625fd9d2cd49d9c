/*
 * Forwards the editor's before-change and after-change callbacks to the project's
 * RiderInlineCompletionPreserver, so that a hidden ML inline completion can be requested again.
 * Nothing happens when the editor has no project.
 */
package com.intellij.fullLine.rider.csharp.inline

import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.jetbrains.rider.rdclient.languages.RiderBreakingWorkflowChangeInterceptor

class RiderInlineCompletionHidingInterceptor : RiderBreakingWorkflowChangeInterceptor {

  override fun beforeExpectedChange(editor: Editor) {
    editor.project?.service<RiderInlineCompletionPreserver>()?.beforeChange(editor)
  }

  override fun afterExpectedChange(editor: Editor) {
    editor.project?.service<RiderInlineCompletionPreserver>()?.afterChange(editor)
  }
}
