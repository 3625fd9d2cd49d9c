package com.intellij.fullLine.core.utils.common

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.util.TextRange
import org.jetbrains.annotations.ApiStatus

/**
 * Sealed, so Comment and Highlighting are the only direct subtypes.
 */
@ApiStatus.Internal
sealed interface InlineCompletionSpecialRange {
  val absoluteLocation: TextRange
  val attributes: TextAttributes

  /**
   * Returns a range of the same kind and attributes at the new location.
   */
  fun copyWithLocation(newAbsoluteLocation: TextRange): InlineCompletionSpecialRange

  @ApiStatus.Internal
  interface Comment : InlineCompletionSpecialRange

  @ApiStatus.Internal
  interface Highlighting : InlineCompletionSpecialRange
}
