/*
 * Base for Java relevance model providers: fixes the language id to Java and passes
 * subclass-chosen directory names up.
 */
package com.intellij.fullLine.java.supporters.relevance.models

import com.intellij.lang.Language
import com.intellij.lang.java.JavaLanguage
import org.jetbrains.completion.full.line.relevance.FullLineRelevanceModelProvider

open class JavaRelevanceModelProvider(
    resourceDirectory: String,
    modelDirectory: String
) : FullLineRelevanceModelProvider(JavaLanguage.INSTANCE.id, resourceDirectory, modelDirectory) {
    /**
     * Only a language equal to the Java instance passes; every other language gives false.
     */
    override fun isLanguageSupported(language: Language): Boolean {
        return language == JavaLanguage.INSTANCE
    }
}
