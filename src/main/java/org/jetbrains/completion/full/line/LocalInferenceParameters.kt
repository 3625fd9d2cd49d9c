package org.jetbrains.completion.full.line

import org.jetbrains.completion.full.line.settings.CacheSettings

/**
 * How the native server runs a local model: the beam size and the number of search iterations it
 * prepares for, and how many contexts it keeps cached.
 */
class LocalInferenceParameters(
  val beamSize: Int,
  val iterations: Int,
  val cacheSettings: CacheSettings,
)
