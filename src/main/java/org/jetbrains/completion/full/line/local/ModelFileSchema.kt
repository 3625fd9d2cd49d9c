package org.jetbrains.completion.full.line.local

/**
 * One file of a model, by its path relative to the model's folder (and to the model's address on
 * the model host).
 */
data class ModelFileSchema(val path: String)
