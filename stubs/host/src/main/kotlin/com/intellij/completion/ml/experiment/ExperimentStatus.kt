// Stand-in for the IDE host's ML ranking plug-in: the experiment group comes from a setting; nothing more is done.
package com.intellij.completion.ml.experiment

import com.intellij.lang.Language

class ExperimentInfo(val inExperiment: Boolean, val version: Int)

class ExperimentStatus private constructor() {
    /** The group is the value of -Dcompletion.ml.experiment.group.<language id>, or of -Dcompletion.ml.experiment.group. */
    fun forLanguage(language: Language): ExperimentInfo {
        val group = (System.getProperty("completion.ml.experiment.group.${language.id}")
            ?: System.getProperty("completion.ml.experiment.group"))?.toIntOrNull()
        return ExperimentInfo(group != null, group ?: 0)
    }

    companion object {
        private val instance = ExperimentStatus()

        @JvmStatic
        fun getInstance(): ExperimentStatus = instance
    }
}
