// Stand-in for the IDE host's ML ranking plug-in: no lookup keeps ranking storage.
package com.intellij.completion.ml.storage

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.openapi.project.Project

class SessionFactors(val lastUsedCommonFactors: Map<String, String>)

class MutableLookupStorage private constructor() {
    val contextFactors: Map<String, String> = emptyMap()
    val userFactors: Map<String, String> = emptyMap()
    val sessionFactors: SessionFactors = SessionFactors(emptyMap())

    fun initUserFactors(project: Project) = Unit

    companion object {
        @JvmStatic
        fun get(parameters: CompletionParameters): MutableLookupStorage? = null
    }
}
