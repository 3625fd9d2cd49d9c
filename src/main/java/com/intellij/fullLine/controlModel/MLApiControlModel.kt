/*
 * Wraps an ML API pipeline that predicts classes as a control model. predict turns the per-phase
 * logged features into the pipeline's input and runs it under a timer. It then checks that the
 * output holds exactly the "true" and "false" classes and returns the "true" probability with the
 * elapsed time and the model parameters. Those parameters are built once, lazily, from an optional
 * version in the pipeline's info map plus the constructor's id and tag.
 */
package com.intellij.fullLine.controlModel

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionLogsContainer
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.control.ControlModel
import com.intellij.ml.inline.completion.impl.control.ControlModelParameters
import com.intellij.ml.inline.completion.impl.control.ControlModelPrediction
import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.openapi.util.Version
import com.jetbrains.mlapi.model.pipeline.ModelPipeline
import com.jetbrains.mlapi.model.prediction.ClassesProbabilities
import kotlin.time.measureTimedValue
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class MLApiControlModel(
  val model: ModelPipeline<ClassesProbabilities>,
  val modelId: String,
  val modelTag: ControlModelTag?,
) : ControlModel {

  /**
   * Lazy, so the info map is parsed on the first prediction, and a malformed version string makes
   * that prediction throw rather than the constructor.
   */
  private val controlModelParameters: ControlModelParameters by lazy {
    readParameters(model.info)
  }

  /**
   * Read from ControlModelFeatureProvider.ALL on every access, and getValue in predict throws if a
   * phase in the features has no provider.
   */
  private val providers: Map<InlineCompletionLogsContainer.Phase, ControlModelFeatureProvider>
    get() = ControlModelFeatureProvider.ALL

  override suspend fun predict(
    features: Map<InlineCompletionLogsContainer.Phase, List<EventPair<*>>>,
    request: MLCompletionRequest,
  ): ControlModelPrediction {
    val prediction = measureTimedValue {
      val mlApiFeatures = features.flatMap { (phase, pairs) ->
        providers.getValue(phase).provideFeatures(pairs, model.inputFeatures)
      }
      model.predict(mlApiFeatures)
    }
    // Rejects any model whose class set differs, e.g. {"true", "false", "unknown"} or {"1", "0"},
    // so the lookup below only fails if the map holds a null value.
    check(prediction.value.probabilities.keys == setOf(PREDICTION_TRUE, PREDICTION_FALSE)) {
      "ML API model is inconsistent: it should predict two classes: ${setOf(PREDICTION_TRUE, PREDICTION_FALSE)} " +
      "but it actually predicted ${prediction.value}"
    }
    val scoreTrue = checkNotNull(prediction.value.probabilities[PREDICTION_TRUE]) {
      "Model's prediction is not consistent: '$PREDICTION_TRUE' is expected to be in one of the classes, " +
      "but the classes were ${prediction.value.probabilities}"
    }
    return ControlModelPrediction.Inferred(
      scoreTrue,
      prediction.duration,
      controlModelParameters,
    )
  }

  companion object {
    const val PREDICTION_TRUE: String = "true"
    const val PREDICTION_FALSE: String = "false"
    const val INFO_VERSION: String = "version"
  }

  private fun readParameters(info: Map<String, Any>): ControlModelParameters {
    // A missing or non-string version gives null; a string that Version.parseVersion returns null
    // for fails the check.
    val version = (info[INFO_VERSION] as? String?)?.let {
      checkNotNull(Version.parseVersion(it)) {
        "ML API model has incorrect version format: $it, it should be compatible with ${Version::javaClass}"
      }
    }
    return ControlModelParameters(
      version = version,
      modelId = modelId,
      modelTag = modelTag,
    )
  }
}
