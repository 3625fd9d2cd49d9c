/*
 * Immutable pair of a float sum and a float count with value equality.
 */
package com.jetbrains.mlapi.feature.preprocessor

data class CategoryStats(val sum: Float, val count: Float)
