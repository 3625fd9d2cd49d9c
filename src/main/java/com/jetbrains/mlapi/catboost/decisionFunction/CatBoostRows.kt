/*
 * Batch counterpart of CatBoostRow, holding one inner array per object in each feature group.
 */
package com.jetbrains.mlapi.catboost.decisionFunction

class CatBoostRows(
    val numerical: Array<FloatArray>,
    val categorical: Array<Array<String?>>,
    val text: Array<Array<String?>>,
    val embeddings: Array<Array<FloatArray>>
) {
    /**
     * Size and indices come from the numerical group alone.
     */
    val size = numerical.size
    val indices = 0..<size
}
