// Stand-in for the IDE host's ML ranking plug-in: user factors are not stored.
package com.intellij.completion.ml.personalization

import com.intellij.openapi.project.Project

class UserFactorDescription<U>

interface FullLineFactorsUpdater {
    fun fireLookupElementSelected()

    fun fireLookupElementShowUp()
}

object UserFactorDescriptions {
    val FULL_LINE_FACTORS: UserFactorDescription<FullLineFactorsUpdater> = UserFactorDescription()
}

object UserFactorStorage {
    /**
     * The action is never run in this stub; the IDE applies it to both the application and project
     * factors.
     */
    fun <U> applyOnBoth(project: Project, description: UserFactorDescription<U>, action: (U) -> Unit) = Unit
}
