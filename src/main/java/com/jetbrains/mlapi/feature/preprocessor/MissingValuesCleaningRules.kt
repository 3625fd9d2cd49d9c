/*
 * Per-feature settings: the default value, whether to add a flag, and which floating values count
 * as missing.
 */
package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature

data class MissingValuesCleaningRules(
  val defaultValue: Feature,
  val addUndefined: Boolean,
  val nanIsMissing: Boolean,
  val infinityIsMissing: Boolean
)
