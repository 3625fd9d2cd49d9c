/*
 * Presents full-line completion to the ML completion platform, with its names taken from the
 * message bundle.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.ml.inline.completion.impl.MLCompletionPluginDescription
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.settings.FullLineSettings

internal class FullLineCompletionPluginDescription : MLCompletionPluginDescription {

    override val name: String
        get() = FullLineBundle.message("full.line.name")
    override val secondName: String
        get() = FullLineBundle.message("full.line.name.second")

    /**
     * Reads the setting on every access, so a toggle takes effect without recreating this object.
     */
    override val isCompletionEnabled: Boolean
        get() = FullLineSettings.getInstance().isEnabled
}
