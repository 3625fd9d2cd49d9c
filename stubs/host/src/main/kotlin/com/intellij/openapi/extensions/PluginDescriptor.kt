// Stand-in for the IDE host: the plug-in descriptor, read from META-INF/plugin.xml on the class path.
package com.intellij.openapi.extensions

import com.intellij.ide.plugins.IdeaPluginDescriptor
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class PluginDescriptor private constructor(private val roots: List<Element>) : IdeaPluginDescriptor {
    override val pluginId: PluginId = PluginId.getId(roots.firstNotNullOfOrNull { it.child("id")?.textContent?.trim() } ?: "unknown")
    override val version: String = roots.firstNotNullOfOrNull { it.child("version")?.textContent?.trim() } ?: "1.0"
    /**
     * Always false here, even for plug-ins shipped with the IDE.
     */
    override val isBundled: Boolean = false
    override val pluginPath: java.nio.file.Path get() = java.nio.file.Path.of(System.getProperty("idea.plugins.path", "plugins"), pluginId.idString)

    /** Extension point declarations by qualified name. */
    val extensionPoints: Map<String, Element> = roots
        .flatMap { root -> root.children("extensionPoints").flatMap { it.children("extensionPoint") }.map { root to it } }
        .associate { (root, point) -> (point.attr("qualifiedName") ?: "${root.child("id")?.textContent?.trim()}.${point.attr("name")}") to point }

    /** Extension elements by qualified extension point name, in file order. */
    val extensions: Map<String, List<Element>> = roots
        .flatMap { it.children("extensions") }
        .flatMap { block -> block.children().map { "${block.attr("defaultExtensionNs") ?: "com.intellij"}.${it.tagName}" to it } }
        .groupBy({ it.first }, { it.second })

    val actions: List<Element> = roots.flatMap { it.children("actions") }.flatMap { it.children("action") }

    companion object {
        /**
         * Merges every META-INF/plugin.xml on the class path into one descriptor, while the
         * platform keeps a separate descriptor for each plug-in.
         */
        val main: PluginDescriptor by lazy {
            val factory = DocumentBuilderFactory.newInstance()
            val urls = PluginDescriptor::class.java.classLoader.getResources("META-INF/plugin.xml").toList()
            PluginDescriptor(urls.map { url -> url.openStream().use { factory.newDocumentBuilder().parse(it).documentElement } })
        }

        /** Creates an instance of the named class: a Kotlin object's INSTANCE or a no-argument constructor. */
        fun instantiate(className: String?): Any {
            val type = Class.forName(requireNotNull(className) { "No class name" })
            type.declaredFields.firstOrNull { it.name == "INSTANCE" && it.type == type }?.let { return it.get(null) }
            return type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        }
    }
}

fun Element.attr(name: String): String? = if (hasAttribute(name)) getAttribute(name) else null

fun Element.children(): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

fun Element.children(tag: String): List<Element> = children().filter { it.tagName == tag }

fun Element.child(tag: String): Element? = children(tag).firstOrNull()

class PluginId private constructor(val idString: String) {
    companion object {
        @JvmStatic
        fun getId(idString: String): PluginId = PluginId(idString)
    }
}
