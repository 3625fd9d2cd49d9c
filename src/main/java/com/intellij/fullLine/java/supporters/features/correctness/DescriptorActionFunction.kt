package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.openapi.util.TextRange
import kotlin.jvm.functions.Function2

/**
 * Maps an intention descriptor to its action, preferring the mod-command form and otherwise
 * taking the action itself; the range is ignored.
 */
internal object DescriptorActionFunction : Function2<HighlightInfo.IntentionActionDescriptor, TextRange?, Any?> {
  /**
   * The result is typed Any? because it is either the descriptor's mod-command action or, failing
   * that, the intention action itself.
   */
  override fun invoke(descriptor: HighlightInfo.IntentionActionDescriptor, range: TextRange?): Any? {
    return descriptor.action.asModCommandAction() ?: descriptor.action
  }
}
