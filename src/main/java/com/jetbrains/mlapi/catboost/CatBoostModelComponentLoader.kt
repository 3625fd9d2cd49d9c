/*
 * Reads the model kind from the component metadata, then, on the given executor, loads the
 * CatBoost model from "model.cbm" in the component directory. It wraps that model, together with a
 * converter built from it, in a classifier, ranker or regressor. For any other model_type the
 * returned future completes exceptionally with an IllegalStateException.
 */
package com.jetbrains.mlapi.catboost

import ai.catboost.CatBoostModel
import com.jetbrains.mlapi.bundle.component.JvmBundleComponentLoader
import com.jetbrains.mlapi.catboost.decisionFunction.CatBoostClassifierDecisionFunction
import com.jetbrains.mlapi.catboost.decisionFunction.CatBoostRegressorDecisionFunction
import com.jetbrains.mlapi.catboost.decisionFunction.MLApi2CatBoostConverter
import com.jetbrains.mlapi.model.MLModel
import com.jetbrains.mlapi.model.pipeline.VFSNode
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

object CatBoostModelComponentLoader : JvmBundleComponentLoader<MLModel<*>>() {
    override val name: String = "catboost"

    override fun doLoad(
        executor: ExecutorService,
        metadata: JsonObject,
        componentDirectory: VFSNode.Directory
    ): CompletableFuture<MLModel<*>> {
        // model_type is read before the async task starts, so a missing key throws from doLoad
        // itself instead of failing the returned future.
        val modelType = metadata.getValue("model_type").jsonPrimitive.content
        return CompletableFuture.supplyAsync({
            val model = CatBoostModel.loadModel(componentDirectory.getFile("model.cbm").content)
            val converter = MLApi2CatBoostConverter(model)

            // The ranker and the regressor both use the regressor decision function; only
            // "classifier" uses the classifier one.
            when (modelType) {
                "classifier" -> CatBoostClassifier(
                    converter,
                    CatBoostClassifierDecisionFunction(model)
                )
                "ranker" -> CatBoostRanker(
                    converter,
                    CatBoostRegressorDecisionFunction(model)
                )
                "regressor" -> CatBoostRegressor(
                    converter,
                    CatBoostRegressorDecisionFunction(model)
                )

                else -> throw IllegalStateException("This catboost model type is not supported: $modelType")
            }
        }, executor)
    }
}
