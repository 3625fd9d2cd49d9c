/*
 * Splits a list of inline completion elements at a character count. Whole elements go left while
 * their total text fits, and the element that crosses the boundary is cut with its applicable
 * manipulator. After the cut, text and skip-text elements go right and every other element kind
 * stays left. For example, texts "ab", "cde", "f" split at 3: "ab" fits, "cde" is cut at 1 into
 * "c" on the left and "de" on the right, and "f" goes right.
 */
package com.intellij.fullLine.core.utils.common

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElementManipulator
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionSkipTextElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionTextElement
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object InlineCompletionMultilineUtils {

  fun List<InlineCompletionElement>.splitByLength(leftPartLength: Int): Pair<List<InlineCompletionElement>, List<InlineCompletionElement>> {
    val left = mutableListOf<InlineCompletionElement>()
    val right = mutableListOf<InlineCompletionElement>()
    var length = 0
    for ((index, element) in this.withIndex()) {
      // Because the check uses <=, an element ending exactly at the boundary stays whole on the
      // left; if the total never exceeds the count, right stays empty.
      if (length + element.text.length <= leftPartLength) {
        length += element.text.length
        left.add(element)
        continue
      }

      val relativeSplitOffset = leftPartLength - length

      // An applicable manipulator must exist for the element being cut.
      val manipulator = InlineCompletionElementManipulator.getApplicable(element)!!
      // A null part from substring is not added.
      left.addIfNotNull(manipulator.substring(element, 0, relativeSplitOffset))
      right.addIfNotNull(manipulator.substring(element, relativeSplitOffset, element.text.length))

      // Text elements after the split go right; all other elements stay on the left
      this.asSequence().drop(index + 1).forEach { rest ->
        if (rest.isTextElement()) {
          right.add(rest)
        }
        else {
          left.add(rest)
        }
      }
      break
    }

    return left to right
  }

  fun InlineCompletionElement.isTextElement() = this is InlineCompletionTextElement || this is InlineCompletionSkipTextElement
}
