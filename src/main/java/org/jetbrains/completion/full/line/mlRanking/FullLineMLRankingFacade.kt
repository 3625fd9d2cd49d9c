/*
 * Connects full-line completion to the IDE's ML completion ranking. Selection and show-up events
 * update the stored full-line user factors only on IDE builds newer than a fixed build.
 * getFeatures reads the lookup storage for the current completion, merges its context, user and
 * session factors with the auto-popup flag, and returns them as a vector in the caller's feature
 * order. Experiment version and staging filter model queries are passed to the experiment status
 * and to FullLineFilterModelsUtil.
 */
package org.jetbrains.completion.full.line.mlRanking

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.completion.ml.experiment.ExperimentStatus
import com.intellij.completion.ml.personalization.UserFactorDescriptions
import com.intellij.completion.ml.personalization.UserFactorStorage
import com.intellij.completion.ml.storage.MutableLookupStorage
import com.intellij.internal.ml.FeatureMapper
import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.BuildNumber
import org.jetbrains.completion.full.line.services.MLRankingFacade
import org.jetbrains.completion.full.line.settings.NightlySupport

class FullLineMLRankingFacade : MLRankingFacade {

    /**
     * Build boundary: user-factor events are recorded only when the running IDE build is newer
     * than this one.
     */
    private val FULL_LINE_USER_FACTOR_DESCRIPTION_ADDED = BuildNumber("", 232, 8234)

    /**
     * Build boundary: above it, getFeatures initialises user factors itself before reading them.
     */
    private val INIT_USER_FACTORS_FIX = BuildNumber("", 232, 5811)

    /**
     * True only when the running build compares strictly greater than version; an equal build
     * gives false.
     */
    private fun isIdeOlder(version: BuildNumber) =
            ApplicationInfo.getInstance().build.compareTo(version) > 0

    override fun fireLookupElementSelected(project: Project) {
        // Returns early, recording nothing, unless the running build is past
        // FULL_LINE_USER_FACTOR_DESCRIPTION_ADDED.
        if (!isIdeOlder(FULL_LINE_USER_FACTOR_DESCRIPTION_ADDED)) {
            return
        }

        UserFactorStorage.applyOnBoth(project, UserFactorDescriptions.FULL_LINE_FACTORS) { updater ->
            updater.fireLookupElementSelected()
        }
    }

    override fun fireLookupElementShowUp(project: Project?) {
        // A null project records nothing, and the build check matches fireLookupElementSelected.
        if (project == null || !isIdeOlder(FULL_LINE_USER_FACTOR_DESCRIPTION_ADDED)) return

        UserFactorStorage.applyOnBoth(project, UserFactorDescriptions.FULL_LINE_FACTORS) { updater ->
            updater.fireLookupElementShowUp()
        }
    }

    override fun getFeatures(parameters: CompletionParameters?, featuresOrder: Array<out FeatureMapper>): DoubleArray? {
        if (parameters == null) return null
        // Without ML lookup storage for this completion, no feature vector is produced.
        val storage = MutableLookupStorage.get(parameters) ?: return null
        val file = parameters.originalFile

        // User factors are initialised only on newer builds and outside headless evaluation, and
        // only for EAP builds or Python files in PyCharm.
        if (isIdeOlder(INIT_USER_FACTORS_FIX) && !isCompletionEvaluation() && shouldUseUserFactors(file.language)) {
            storage.initUserFactors(file.project)
        }

        // The maps are joined with +, so a duplicate key keeps the later value: session factors
        // override user factors, which override context factors.
        val factors = (storage.contextFactors + storage.userFactors + storage.sessionFactors.lastUsedCommonFactors)
                .toMutableMap()

        // Set after the merge, so it overrides any factor of the same name; the value is the
        // string "true" or "false".
        factors["isAutoPopup"] = parameters.isAutoPopup.toString()

        // Slot i takes the value named by featuresOrder[i]; a name missing from factors passes
        // null to asArrayValue.
        return DoubleArray(featuresOrder.size) { i ->
            featuresOrder[i].asArrayValue(factors[featuresOrder[i].featureName])
        }
    }

    /**
     * Reads a JVM system property, which is false unless it is set to "true".
     */
    private fun isCompletionEvaluation() = java.lang.Boolean.getBoolean("completion.evaluation.headless")

    private fun shouldUseUserFactors(language: Language) =
            ApplicationManager.getApplication().isEAP || (ApplicationInfo.getInstance().versionName == "PyCharm" && language.isKindOf(
                    "Python"))

    override fun getExperimentVersion(language: Language): Int? {
        // Nightly builds never report an experiment version.
        if (NightlySupport.isNightly()) return null
        val status = ExperimentStatus.getInstance().forLanguage(language)
        return if (status.inExperiment) status.version else null
    }

    /**
     * Returns null until the filter model has loaded in the background for a matching language.
     */
    override fun getStagingFilterModel(languageId: String) = FullLineFilterModelsUtil.getModel(languageId)

    override fun getStagingFilterModelThreshold() = FullLineFilterModelsUtil.getThreshold()
}
