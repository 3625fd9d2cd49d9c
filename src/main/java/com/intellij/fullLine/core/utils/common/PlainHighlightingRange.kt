/*
 * A private data-class highlighting range whose copyWithLocation uses the generated copy, keeping
 * the attributes and replacing only the location.
 */
package com.intellij.fullLine.core.utils.common

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.util.TextRange

private data class PlainHighlightingRange(
  override val absoluteLocation: TextRange,
  override val attributes: TextAttributes,
) : InlineCompletionSpecialRange.Highlighting {

  override fun copyWithLocation(newAbsoluteLocation: TextRange): InlineCompletionSpecialRange {
    return this.copy(absoluteLocation = newAbsoluteLocation)
  }
}
