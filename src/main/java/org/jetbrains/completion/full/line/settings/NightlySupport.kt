package org.jetbrains.completion.full.line.settings

import org.jetbrains.completion.full.line.FullLinePluginInfo

/**
 * Nightly builds of the plug-in carry "nightly" in their version.
 */
object NightlySupport {
    /**
     * The match is case-sensitive. No descriptor or no version gives false.
     */
    fun isNightly(): Boolean = FullLinePluginInfo.get()?.version?.contains("nightly") == true
}
