/*
 * Supplies a filter model service with the Java inline filter model and the inline features it
 * scores.
 */
package com.intellij.fullLine.java.supporters.relevance.models

import org.jetbrains.completion.full.line.relevance.FilterModelService
import org.jetbrains.completion.full.line.relevance.FullLineInlineFeaturesProvider

class JavaInlineFilterModelService : FilterModelService() {
    /**
     * Declared as the Java provider type, so the service gets its Java-only language check.
     */
    override val modelProvider: JavaInlineFilterModelProvider = JavaInlineFilterModelProvider()
    override val featuresProvider: FullLineInlineFeaturesProvider = FullLineInlineFeaturesProvider()
}
