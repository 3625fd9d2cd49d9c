// Stand-in for the IDE host: text ranges, keys with user data, build numbers and string annotations.
package com.intellij.openapi.util

import java.util.concurrent.ConcurrentHashMap

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.FIELD)
annotation class NlsSafe

/**
 * Unlike the host's TextRange, this one does not check that the start is not past the end.
 */
open class TextRange(val startOffset: Int, val endOffset: Int) {
    val length: Int get() = endOffset - startOffset

    fun substring(text: String): String = text.substring(startOffset, endOffset)

    override fun equals(other: Any?): Boolean =
        other is TextRange && other.startOffset == startOffset && other.endOffset == endOffset

    override fun hashCode(): Int = 31 * startOffset + endOffset

    override fun toString(): String = "($startOffset,$endOffset)"

    companion object {
        @JvmStatic
        fun create(startOffset: Int, endOffset: Int): TextRange = TextRange(startOffset, endOffset)
    }
}

class Key<T>(private val name: String) {
    fun get(holder: UserDataHolder?): T? = holder?.getUserData(this)

    fun set(holder: UserDataHolder?, value: T?) {
        holder?.putUserData(this, value)
    }

    override fun toString(): String = name

    companion object {
        @JvmStatic
        fun <T> create(name: String): Key<T> = Key(name)
    }
}

interface UserDataHolder {
    fun <T> getUserData(key: Key<T>): T?

    fun <T> putUserData(key: Key<T>, value: T?)
}

open class UserDataHolderBase : UserDataHolder {
    private val data = ConcurrentHashMap<Key<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getUserData(key: Key<T>): T? = data[key] as T?

    override fun <T> putUserData(key: Key<T>, value: T?) {
        if (value == null) data.remove(key) else data[key] = value
    }
}

class BuildNumber(private val productCode: String, vararg val components: Int) : Comparable<BuildNumber> {
    override fun compareTo(other: BuildNumber): Int {
        for (i in 0 until maxOf(components.size, other.components.size)) {
            val difference = components.getOrElse(i) { 0 } - other.components.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }

    /** As the host prints it: `CODE-a.b.c`, or `a.b.c` without a product code. */
    override fun toString(): String =
        (if (productCode.isEmpty()) "" else "$productCode-") + components.joinToString(".")

    companion object {
        /** Reads `CODE-a.b.c` or `a.b.c`. */
        fun fromString(version: String): BuildNumber {
            val productCode = version.substringBefore('-', "")
            // Parts that are not numbers, such as SNAPSHOT, are dropped here, while the host's
            // BuildNumber reads them as a highest value.
            return BuildNumber(productCode, *version.substringAfter('-').split('.').mapNotNull { it.toIntOrNull() }.toIntArray())
        }
    }
}
