// Stand-in for the IDE host: extension points, filled from the extensions that plugin.xml registers.
package com.intellij.openapi.extensions

import java.util.concurrent.ConcurrentHashMap

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
annotation class RequiredElement

class ExtensionPointName<T : Any>(val name: String) {
    @Suppress("UNCHECKED_CAST")
    val extensionList: List<T>
        get() = Extensions.get(name) as List<T>

    fun lazySequence(): Sequence<T> = extensionList.asSequence()

    companion object {
        @JvmStatic
        fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
    }
}

/** The extensions of each point, made from plugin.xml on first use; tests may mask them. */
object Extensions {
    private val loaded = ConcurrentHashMap<String, List<Any>>()
    private val masked = ConcurrentHashMap<String, List<Any>>()

    fun get(pointName: String): List<Any> =
        masked[pointName] ?: loaded.computeIfAbsent(pointName) { name ->
            val descriptor = PluginDescriptor.main
            val beanClass = descriptor.extensionPoints[name]?.attr("beanClass")
            // An ExtensionNotApplicableException is not caught here, so it fails the whole list,
            // whereas the IDE drops just that extension.
            descriptor.extensions[name].orEmpty().map { element ->
                if (beanClass != null) createBean(beanClass, element)
                else PluginDescriptor.instantiate(element.attr("implementation") ?: element.attr("implementationClass") ?: element.attr("instance"))
            }
        }

    fun mask(pointName: String, extensions: List<Any>) {
        masked[pointName] = extensions
    }

    fun unmask(pointName: String) {
        masked.remove(pointName)
    }

    /** A bean gets each XML attribute through the setter of the same name. */
    private fun createBean(beanClass: String, element: org.w3c.dom.Element): Any {
        val bean = PluginDescriptor.instantiate(beanClass)
        for (i in 0 until element.attributes.length) {
            val attribute = element.attributes.item(i)
            val setter = "set" + attribute.nodeName.replaceFirstChar { it.uppercase() }
            bean.javaClass.methods.firstOrNull { it.name == setter && it.parameterCount == 1 }?.invoke(bean, attribute.nodeValue)
        }
        return bean
    }
}
