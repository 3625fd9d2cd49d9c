@file:JvmName("FeaturesValidatorKt")

package com.jetbrains.mlapi.feature

/**
 * A new validator is built on every call; inconsistent input throws IllegalArgumentException.
 */
fun FeatureSet.validateRow(features: Collection<Feature>) = FeaturesValidator(this).requireValidRow(features)

fun FeatureSet.validateBatch(featuresBatch: List<Collection<Feature>>) = FeaturesValidator(this).requireValidBatch(featuresBatch)
