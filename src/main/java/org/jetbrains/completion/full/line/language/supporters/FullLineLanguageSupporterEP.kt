/*
 * An extension point bean that maps a language id to a supporter implementation class and can name
 * a parent language. The platform creates the supporter lazily through createInstance, which first
 * checks that both required attributes are set. getKey exposes the language id as the lookup key.
 * findWithModel follows parent links from a language to the bean that has no parent.
 */
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.extensions.CustomLoadingExtensionPointBean
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.RequiredElement
import com.intellij.util.KeyedLazyInstance
import com.intellij.util.xmlb.annotations.Attribute
import org.jetbrains.annotations.TestOnly

class FullLineLanguageSupporterEP : CustomLoadingExtensionPointBean<FullLineLanguageSupporter>, KeyedLazyInstance<FullLineLanguageSupporter> {
    companion object {
        val EP_NAME: ExtensionPointName<FullLineLanguageSupporterEP> =
            ExtensionPointName.create("org.jetbrains.completion.full.line.fullLineLanguageSupport")

        /**
         * Example: if C has parent B, B has parent A, and A has none, the walk goes C, B, A and
         * returns A. It returns null if the starting language or any parent along the chain has no
         * registered bean.
         */
        fun findWithModel(language: String): FullLineLanguageSupporterEP? {
            var ext = EP_NAME.extensionList.firstOrNull { it.language == language }
            var parent = ext?.parent
            while (parent != null) {
                ext = EP_NAME.extensionList.firstOrNull { it.language == parent }
                parent = ext?.parent
            }

            return ext
        }
    }

    @RequiredElement
    @Attribute("language")
    var language: String? = null

    @RequiredElement
    @Attribute("implementationClass")
    var implementationClass: String? = null

    /**
     * The language id of another bean in this extension point. It is optional, and null marks a
     * root that owns a model.
     */
    @Attribute
    var parent: String? = null

    constructor()

    // For testing
    @TestOnly
    constructor(
        language: String?,
        implementationClass: String?,
        parent: String?,
        instance: FullLineLanguageSupporter
    ) : super(instance) {
        this.language = language
        this.implementationClass = implementationClass
        this.parent = parent
    }

    override fun createInstance(
        componentManager: ComponentManager,
        pluginDescriptor: PluginDescriptor
    ): FullLineLanguageSupporter {
        // Both checks throw IllegalArgumentException before the superclass loads the
        // implementation class.
        require(language != null) { "Supporter must support language." }

        require(implementationClass != null) { "Extension has no implementation specifications for either class or model." }

        return super.createInstance(componentManager, pluginDescriptor)
    }

    /**
     * Throws NullPointerException if language is unset, because the check in createInstance does
     * not cover this path.
     */
    override fun getKey(): String = language!!

    override fun getImplementationClassName(): String? = implementationClass
}
