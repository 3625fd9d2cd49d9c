/*
 * Maps CatBoost rows to predictions of type P, either singly or in batches.
 */
package com.jetbrains.mlapi.catboost.decisionFunction

interface DecisionFunction<P> {
    fun predict(row: CatBoostRow): P
    fun predictBatch(rows: CatBoostRows): List<P>
}
