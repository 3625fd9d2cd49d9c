// Stand-in for the IDE host: languages, found by their id, with a base language.
package com.intellij.lang

import java.util.concurrent.ConcurrentHashMap

abstract class Language protected constructor(val baseLanguage: Language?, val id: String) {
    protected constructor(id: String) : this(null, id)

    init {
        registered.putIfAbsent(id, this)
    }

    open val displayName: String get() = id

    fun isKindOf(another: Language): Boolean = generateSequence(this) { it.baseLanguage }.any { it == another }

    fun isKindOf(anotherLanguageId: String): Boolean = generateSequence(this) { it.baseLanguage }.any { it.id == anotherLanguageId }

    override fun toString(): String = "Language: $id"

    companion object {
        private val registered = ConcurrentHashMap<String, Language>()

        @JvmStatic
        fun findLanguageByID(id: String?): Language? = id?.let { registered[it] }
    }
}
