/*
 * Declares a sealed family of styled ranges, each with an absolute text location and attributes,
 * in comment and highlighting kinds. shiftLeft moves any of them back by a delta through
 * copyWithLocation.
 */
package com.intellij.fullLine.core.utils.common

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.util.TextRange
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
sealed interface InlineCompletionSpecialRange {
  val absoluteLocation: TextRange
  val attributes: TextAttributes

  fun copyWithLocation(newAbsoluteLocation: TextRange): InlineCompletionSpecialRange

  @ApiStatus.Internal
  interface Comment : InlineCompletionSpecialRange

  @ApiStatus.Internal
  interface Highlighting : InlineCompletionSpecialRange
}

@ApiStatus.Internal
fun <T : InlineCompletionSpecialRange> T.shiftLeft(delta: Int): InlineCompletionSpecialRange {
  // Both ends are clamped at 0, so [3,8) shifted by 5 becomes [0,3) and a range shifted fully past
  // the start collapses to [0,0).
  val newSubRange = TextRange(
    (this.absoluteLocation.startOffset - delta).coerceAtLeast(0),
    (this.absoluteLocation.endOffset - delta).coerceAtLeast(0),
  )
  return this.copyWithLocation(newSubRange)
}
