/*
 * Holds one object's features, split into the four groups that CatBoostModel.predict takes.
 */
package com.jetbrains.mlapi.catboost.decisionFunction

class CatBoostRow(
    val numerical: FloatArray,
    val categorical: Array<String?>,
    val text: Array<String?>,
    val embeddings: Array<FloatArray>,
)
