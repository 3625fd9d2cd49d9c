/*
 * Loads a CatBoost model component asynchronously. It reads "model_type" from the metadata on the
 * calling thread, then on the given executor checks platform compatibility and loads "model.cbm"
 * from the component directory. The loaded model is wrapped as a ranker, classifier or regressor,
 * each pairing a converter with a decision function.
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

  override fun doLoad(executor: ExecutorService, metadata: JsonObject, componentDirectory: VFSNode.Directory): CompletableFuture<MLModel<*>> {
    // This is read before scheduling, so a missing key throws synchronously instead of failing the
    // returned future.
    val modelType = metadata.getValue("model_type").jsonPrimitive.content

    return CompletableFuture.supplyAsync<MLModel<*>>(
      {
        MlApiCpuInfoService.assertCatBoostSupportsPlatform()
        val model = CatBoostModel.loadModel(componentDirectory.getFile("model.cbm").content)!!
        val converter = MLApi2CatBoostConverter(model)
        // Ranker reuses the regressor decision function; an unknown type completes the future
        // exceptionally.
        when (modelType) {
          "ranker" -> CatBoostRanker(converter, CatBoostRegressorDecisionFunction(model))
          "classifier" -> CatBoostClassifier(converter, CatBoostClassifierDecisionFunction(model))
          "regressor" -> CatBoostRegressor(converter, CatBoostRegressorDecisionFunction(model))
          else -> throw IllegalStateException("This catboost model type is not supported: $modelType")
        }
      }, executor
    )
  }
}
