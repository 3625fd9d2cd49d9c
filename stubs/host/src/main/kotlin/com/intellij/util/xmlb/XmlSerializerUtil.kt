// Stand-in for the IDE host: copies a state bean's stored fields (those not marked @Transient) onto another bean.
package com.intellij.util.xmlb

import com.intellij.util.xmlb.annotations.Transient
import java.lang.reflect.Modifier

object XmlSerializerUtil {
    @JvmStatic
    fun <T : Any> copyBean(from: T, to: T) {
        generateSequence<Class<*>>(from.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !it.isAnnotationPresent(Transient::class.java) }
            .forEach { it.isAccessible = true; it.set(to, it.get(from)) }
    }
}
