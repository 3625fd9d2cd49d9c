/*
 * Exposes the CatBoost loader as the only model component loader this provider returns to
 * ModelComponentsProvider callers.
 */
package com.jetbrains.mlapi.catboost

import com.jetbrains.mlapi.bundle.component.JvmBundleComponentLoader
import com.jetbrains.mlapi.bundle.component.ModelComponentsProvider
import com.jetbrains.mlapi.model.MLModel

class CatBoostModelComponentProvider : ModelComponentsProvider {
    override fun provideModelComponents(): List<JvmBundleComponentLoader<MLModel<*>>> =
        listOf(CatBoostModelComponentLoader)
}
