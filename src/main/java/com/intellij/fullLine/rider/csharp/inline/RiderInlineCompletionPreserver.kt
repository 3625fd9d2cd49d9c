/*
 * Bridges one expected editor change. beforeChange opens a fresh listener scope that records which
 * ML provider's completion got hidden. afterChange re-invokes that provider as an automatic retry
 * and then closes the scope. The calls must come in that order, and the hide listener and the
 * retry share the single stored provider id.
 */
package com.intellij.fullLine.rider.csharp.inline

import com.intellij.codeInsight.inline.completion.InlineCompletion
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionEventAdapter
import com.intellij.codeInsight.inline.completion.InlineCompletionEventType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.ml.inline.completion.impl.inline.MLCompletionManualCallPurpose
import com.intellij.ml.inline.completion.impl.inline.MLInlineCompletionProvider
import com.intellij.ml.inline.completion.impl.inline.create
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.util.lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes

/**
 * Remembers the ML provider whose inline completion gets hidden during an expected editor change
 * and invokes it again once the change is over.
 */
@Service(Service.Level.PROJECT)
class RiderInlineCompletionPreserver(project: Project) {
  /**
   * Each next() call terminates the previous scope, so at most one hide listener is registered at
   * a time; every scope also ends with the project.
   */
  private val listenerLifetimes = SequentialLifetimes(project.lifetime)
  private var shouldRecalculateProvider: String? = null

  fun beforeChange(editor: Editor) {
    val handler = InlineCompletion.getHandlerOrNull(editor) ?: return
    val scopeLifetime = listenerLifetimes.next().lifetime
    shouldRecalculateProvider = null
    // Clearing on termination means a scope that is ended by a newer beforeChange or by
    // afterChange never leaves a stale provider id for a later retry.
    scopeLifetime.onTermination {
      shouldRecalculateProvider = null
    }
    handler.addEventListener(object : InlineCompletionEventAdapter {
      override fun onHide(event: InlineCompletionEventType.Hide) {
        val session = InlineCompletionSession.getOrNull(editor)
        // A hide with no session, or of a session whose provider is not an ML provider, stores
        // null, so afterChange then issues no retry.
        shouldRecalculateProvider = (session?.provider as? MLInlineCompletionProvider)?.id
      }
    }, scopeLifetime.createNestedDisposable("RiderInlineCompletionPreserver scope disposable"))
  }

  fun afterChange(editor: Editor) {
    shouldRecalculateProvider?.let { providerId ->
      InlineCompletion.getHandlerOrNull(editor)?.invokeEvent(
        InlineCompletionEvent.ManualCall.create(editor, providerId, MLCompletionManualCallPurpose.AutoRetry)
      )
    }
    // Removes the hide listener and, through the termination callback, clears the stored id.
    listenerLifetimes.terminateCurrent()
  }
}
