/*
 * When invoked, shuts down every generator held by the shared local generators cache.
 */
package org.jetbrains.completion.full.line.settings.ui

import org.jetbrains.completion.full.line.local.LocalGeneratorsCache

internal object LocalGeneratorsShutdown : () -> Unit {
    override fun invoke() {
        LocalGeneratorsCache.getInstance().shutdownAll()
    }
}
