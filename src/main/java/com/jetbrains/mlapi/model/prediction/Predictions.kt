package com.jetbrains.mlapi.model.prediction

import com.jetbrains.mlapi.model.MLModel
import com.jetbrains.mlapi.model.pipeline.ModelPipeline

/**
 * A shortcut for [predictingType]
 */
public inline fun <reified T> ModelPipeline<*>.predicting(): ModelPipeline<T> =
    predictingType(T::class)

/**
 * A shortcut for [predictingType]
 */
public inline fun <reified T> MLModel<*>.predicting(): MLModel<T> =
    predictingType(T::class)
