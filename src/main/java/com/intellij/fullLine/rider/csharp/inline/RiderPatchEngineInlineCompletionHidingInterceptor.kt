/*
 * Treats each completed frontend editor request as an expected change. On completion it calls the
 * preserver's beforeChange and keeps a nested lifetime keyed by the request id. When a response
 * for that id is executed, or the client session ends, terminating that lifetime calls afterChange
 * and drops the entry. Requests that do not resolve to an editor are ignored.
 */
package com.intellij.fullLine.rider.csharp.inline

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.rd.util.lifetime
import com.jetbrains.rd.ide.model.RdResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.editorActions.cwm.FrontendCallEditorActionRequest
import com.jetbrains.rdclient.editorActions.cwm.FrontendTypeKeyRequest
import com.jetbrains.rdclient.editors.toEditorOrNull
import com.jetbrains.rdclient.requests.FrontendAsyncRequest
import com.jetbrains.rdclient.requests.FrontendAsyncRequestListener
import com.jetbrains.rider.editorActions.RiderItemCompletionRequest
import com.jetbrains.rider.editorActions.RiderLocalTypeKeyRequestFactory

internal class RiderPatchEngineInlineCompletionHidingInterceptor : FrontendAsyncRequestListener {
  /**
   * Open suppression lifetimes keyed by request id; an entry lives from requestCompleted until its
   * response runs or the client session terminates.
   */
  private val suppressors = HashMap<Long, LifetimeDefinition>()

  override fun requestSubmitted(session: ClientAppSession, request: FrontendAsyncRequest) {}

  override fun requestCompleted(session: ClientAppSession, request: FrontendAsyncRequest, response: RdResponse) {
    val editor = editor(request) ?: return
    val lifetimeDef = session.lifetime.createNested()
    suppressors[request.id] = lifetimeDef
    editor.project?.service<RiderInlineCompletionPreserver>()?.beforeChange(editor)
    // The termination callback both runs afterChange and removes the map entry, so terminate() in
    // responsesExecuted needs no cleanup of its own.
    lifetimeDef.onTermination {
      editor.project?.service<RiderInlineCompletionPreserver>()?.afterChange(editor)
      suppressors.remove(request.id)
    }
  }

  override fun responsesExecuted(session: ClientAppSession, responses: List<RdResponse>) {
    for (response in responses) {
      // Responses whose id has no entry, such as those for requests without an editor, are skipped
      // because the lookup yields null.
      suppressors[response.requestId]?.terminate()
    }
  }

  /**
   * Only these four request kinds carry an editor id. Any other request yields null, and so does
   * an id with no matching editor.
   */
  private fun editor(request: FrontendAsyncRequest): Editor? {
    return when (request) {
      is RiderItemCompletionRequest -> request.editorId.toEditorOrNull()
      is FrontendCallEditorActionRequest -> request.editorId.toEditorOrNull()
      is RiderLocalTypeKeyRequestFactory.RiderFrontendTypeKeyRequest -> request.editorId.toEditorOrNull()
      is FrontendTypeKeyRequest -> request.editorId.toEditorOrNull()
      else -> null
    }
  }
}
