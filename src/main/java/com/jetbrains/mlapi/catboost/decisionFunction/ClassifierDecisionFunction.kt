/*
 * A decision function that produces classification results and also exposes the names of the
 * classes it predicts.
 */
package com.jetbrains.mlapi.catboost.decisionFunction

import com.jetbrains.mlapi.model.prediction.ClassificationResult

interface ClassifierDecisionFunction : DecisionFunction<ClassificationResult> {
    val predictedClasses: List<String>
}
