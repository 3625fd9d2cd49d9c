/*
 * Declares an optional extension through which full-line completion reaches ML ranking: lookup
 * usage events, feature vectors, experiment versions, and staging filter models with their
 * threshold.
 */
package org.jetbrains.completion.full.line.services

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.internal.ml.DecisionFunction
import com.intellij.internal.ml.FeatureMapper
import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface MLRankingFacade {
    companion object {
        private val EP_NAME: ExtensionPointName<MLRankingFacade> =
            ExtensionPointName("org.jetbrains.completion.full.line.mlRankingFacade")

        /**
         * Returns the first registered extension, or null when none is registered, so every caller
         * has to handle the null.
         */
        fun getInstance(): MLRankingFacade? = EP_NAME.extensionList.firstOrNull()
    }

    fun fireLookupElementShowUp(project: Project?)
    fun fireLookupElementSelected(project: Project)
    /**
     * The feature values come back in the order given by featuresOrder.
     */
    fun getFeatures(parameters: CompletionParameters?, featuresOrder: Array<out FeatureMapper>): DoubleArray?
    fun getExperimentVersion(language: Language): Int?
    fun getStagingFilterModel(languageId: String): DecisionFunction?
    fun getStagingFilterModelThreshold(): Double?
}
