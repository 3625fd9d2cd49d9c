// Stand-in for the IDE host's ML ranking plug-in: no provider reads local zip models.
package com.intellij.completion.ml.ranker.local

import com.intellij.internal.ml.DecisionFunction
import java.util.zip.ZipFile

interface LocalZipModelProvider {
    fun loadModel(file: ZipFile): Pair<DecisionFunction, List<String>>

    companion object {
        fun findModelProvider(file: ZipFile): LocalZipModelProvider? = null
    }
}
