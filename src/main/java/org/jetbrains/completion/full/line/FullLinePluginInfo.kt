/*
 * Looks up this plugin's descriptor by id once, lazily, and derives from it whether the plugin is
 * bundled or a marketplace build. When no descriptor is found, both answers are false. Test-only
 * helpers resolve source files under the plugin home.
 */
package org.jetbrains.completion.full.line

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.intellij.idea.AppMode
import com.intellij.openapi.application.PluginPathManager
import java.io.File
import org.jetbrains.annotations.TestOnly

object FullLinePluginInfo {
  const val ID = "org.jetbrains.completion.full.line"

  private val FULL_LINE_PLUGIN: IdeaPluginDescriptor? by lazy(::findFullLinePlugin)

  fun get() = FULL_LINE_PLUGIN

  private fun findFullLinePlugin(): IdeaPluginDescriptor? = PluginManagerCore.getPlugin(PluginId.getId(ID))

  fun isGloballyDisabled(): Boolean {
    if (AppMode.isRemoteDevHost()) {
      // On a remote development host the plugin counts as disabled unless the property equals
      // true, ignoring case; unset means disabled. Elsewhere this never reports disabled.
      return !java.lang.Boolean.parseBoolean(System.getProperty("full.line.remotedev"))
    }
    return false
  }

  fun isMarketplaceBuild(): Boolean = get()?.run { !isBundled } ?: false
  fun isBundled(): Boolean = get()?.isBundled ?: false

  @TestOnly
  fun getSourceFile(path: String): File = PluginPathManager.getPluginHome("full-line").resolve(path)

  @TestOnly
  fun getSourceFile(filename: String, lang: String): File = getSourceFile("$lang/testResources/$filename")

  @TestOnly
  fun readSourceFile(filename: String, lang: String): String = getSourceFile("$lang/testResources/$filename").readText()
}
