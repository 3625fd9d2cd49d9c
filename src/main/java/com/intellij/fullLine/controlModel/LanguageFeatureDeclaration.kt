/*
 * Declares a string-typed feature that takes a Language and yields a LanguageFeature, logged under
 * the "{util#lang}" rule the provider matches.
 */
package com.intellij.fullLine.controlModel

import com.intellij.lang.Language
import com.jetbrains.mlapi.feature.AbstractPrimitiveDeclaration
import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.PrimitiveType
import com.jetbrains.mlapi.logs.LogsMetadata

class LanguageFeatureDeclaration private constructor(
  name: String,
  override val logsMetadata: LogsMetadata
) : AbstractPrimitiveDeclaration<Language, String>(name, type = PrimitiveType.String, logsMetadata) {
  constructor(name: String) : this(name, LogsMetadata("{util#lang}", null))

  override fun with(value: Language): Feature.String = LanguageFeature(this, value)

  /**
   * The renamed copy keeps the same logs metadata.
   */
  override fun withName(newName: String) = LanguageFeatureDeclaration(newName, logsMetadata)
}
