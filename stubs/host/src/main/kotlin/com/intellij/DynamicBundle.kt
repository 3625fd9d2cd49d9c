// Stand-in for the IDE host: a message bundle read from the caller's properties file.
package com.intellij

import java.text.MessageFormat
import java.util.Locale
import java.util.ResourceBundle

open class DynamicBundle(private val owner: Class<*>, private val bundleName: String) {
    /**
     * Always the root locale here; the platform follows the IDE's locale.
     */
    private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(bundleName, Locale.ROOT, owner.classLoader) }

    fun getMessage(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}
