// Stand-in for the IDE host: the ML ranking model interfaces.
package com.intellij.internal.ml

interface FeatureMapper {
    val featureName: String

    fun asArrayValue(value: Any?): Double
}

interface DecisionFunction
