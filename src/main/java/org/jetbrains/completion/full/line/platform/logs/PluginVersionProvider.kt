package org.jetbrains.completion.full.line.platform.logs

import org.jetbrains.completion.full.line.FullLinePluginInfo

/**
 * The plug-in's version for the statistics events; null when the plug-in descriptor is not found.
 */
internal object PluginVersionProvider : () -> String? {
  /**
   * Looked up again on each call; the result is not cached.
   */
  override fun invoke(): String? = FullLinePluginInfo.get()?.version
}
