/*
 * Describes a feature entity by name, value type and optional logs metadata, with renaming through
 * withName.
 */
package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata

interface FeatureEntitySpecification {
  val name: String
  val type: FeatureValueType
  val logsMetadata: LogsMetadata?
  
  fun withName(newName: String): FeatureEntitySpecification
}
