// Stand-in for the IDE host: container factories and helpers; the weak concurrent map is a plain concurrent map here.
package com.intellij.util.containers

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object ContainerUtil {
    @JvmStatic
    fun <K : Any, V : Any> createConcurrentWeakMap(): ConcurrentMap<K, V> = ConcurrentHashMap()
}

fun <T : Any> MutableCollection<T>.addIfNotNull(element: T?) {
    if (element != null) add(element)
}
