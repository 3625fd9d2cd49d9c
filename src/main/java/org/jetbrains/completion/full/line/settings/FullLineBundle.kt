/*
 * Looks up localized messages in the FullLineBundle resource bundle.
 */
package org.jetbrains.completion.full.line.settings

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

object FullLineBundle {
    private const val BUNDLE = "messages.FullLineBundle"
    @JvmStatic
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = bundle.getMessage(key, *params)

    private val bundle = DynamicBundle(FullLineBundle::class.java, BUNDLE)
}
