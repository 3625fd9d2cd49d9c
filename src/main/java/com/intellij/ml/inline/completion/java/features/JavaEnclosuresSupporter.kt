/*
 * Extends the base enclosure definition with Java quote and comment rules, and supplies a Java
 * lexer built from that definition.
 */
package com.intellij.ml.inline.completion.java.features

import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer

class JavaEnclosuresSupporter : MLCompletionEnclosuresSupporterBase() {
  /**
   * Keeps the base bracket pairs, adds double and single quotes to the string markers, and treats
   * text blocks and block or Javadoc comments as comment enclosures.
   */
  override val definition = super.definition.let {
    MLCompletionEnclosuresDefinition(
      bracketEnclosures = it.openToCloseBrackets,
      stringEnclosures = it.stringMarkers + listOf('"', '\''),
      commentEnclosures = mapOf(
        "\"\"\"" to "\"\"\"",
        "/*" to "*/",
        "/**" to "*/",
      )
    )
  }

  /**
   * Built on first use from this class's definition.
   */
  override val lexer: MLCompletionLexer by lazy { JavaMLCompletionLexer(definition) }
}
