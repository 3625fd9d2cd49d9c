/*
 * Runs a CatBoost regression model on one row or a batch and wraps each raw output with
 * RegressionResult.fromLogit. Both paths check that the model returns one value per object and one
 * object per input row, and each failing check reports the offending count as its message.
 */
package com.jetbrains.mlapi.catboost.decisionFunction

import ai.catboost.CatBoostModel
import com.jetbrains.mlapi.model.prediction.RegressionResult

class CatBoostRegressorDecisionFunction(
    private val model: CatBoostModel,
) : DecisionFunction<RegressionResult> {
    override fun predict(row: CatBoostRow): RegressionResult {
        val prediction = checkNotNull(model.predict(row.numerical, row.categorical, row.text, row.embeddings))
        check(prediction.predictionDimension == 1) { prediction.predictionDimension.toString() }
        check(prediction.objectCount == 1) { prediction.objectCount.toString() }
        return RegressionResult.fromLogit(prediction[0,0])
    }

    override fun predictBatch(rows: CatBoostRows): List<RegressionResult> {
        val prediction = checkNotNull(model.predict(rows.numerical, rows.categorical, rows.text, rows.embeddings))
        check(prediction.predictionDimension == 1) { prediction.predictionDimension.toString() }
        check(prediction.objectCount == rows.size) { prediction.objectCount.toString() }
        // The value at [i, 0] belongs to row i, so results keep input order.
        return rows.indices.map { RegressionResult.fromLogit(prediction[it,0]) }
    }
}
