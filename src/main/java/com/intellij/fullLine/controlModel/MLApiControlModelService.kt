/*
 * Loads a control model lazily and asynchronously from a stream supplier and reports its progress
 * as a loading state. The first read of loadingState moves the state from null to Loading and
 * starts loading the pipeline on the application executor. The completion callback then replaces
 * the state with Loaded, which holds the model and the value produced by infoExtractor, or with
 * Error. Later reads just return whatever state is current.
 */
package com.intellij.fullLine.controlModel

import com.intellij.ml.inline.completion.impl.control.ControlModelLoadingState
import com.intellij.ml.inline.completion.impl.control.ControlModelService
import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.mlapi.bundle.ModelPipelineLoader
import com.jetbrains.mlapi.model.pipeline.ModelPipeline
import java.io.InputStream
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class MLApiControlModelService<I>(
  private val modelId: String,
  private val modelStream: () -> InputStream,
  private val modelTag: ControlModelTag? = null,
  private val useDefaultNanCleaner: Boolean,
  private val infoExtractor: (MLApiControlModel) -> I,
) : ControlModelService<I> {

  /**
   * Null means loading has not been requested yet; the caller that wins the compareAndSet below is
   * the one that starts it.
   */
  private var _loadingState: AtomicReference<ControlModelLoadingState<I>?> = AtomicReference(null)

  override val loadingState: ControlModelLoadingState<I>
    get() {
      // compareAndSet lets only one caller schedule loading even when several threads read at
      // once; the others see Loading or a later state.
      if (_loadingState.compareAndSet(null, ControlModelLoadingState.Loading())) {
        try {
          scheduleLoading()
        }
        catch (e: Exception) {
          _loadingState.set(ControlModelLoadingState.Error(e))
          LOG.error("Failed to load the ML API model '$modelId'", e)
        }
      }
      return _loadingState.get() ?: ControlModelLoadingState.Error(IllegalStateException("Loading state is not set"))
    }

  private fun scheduleLoading() {
    // The stream is closed as soon as load returns, not when the pipeline future completes.
    modelStream().use { stream ->
      val pipelineFuture = ModelPipelineLoader.DEFAULT.load(stream, AppExecutorUtil.getAppExecutorService())

      pipelineFuture
        .thenAccept { modelPipeline ->
          val pipeline = if (useDefaultNanCleaner) {
            // Puts the cleaner in front of the base model, so missing numeric and string inputs
            // get defaults instead of being required.
            ModelPipeline(NanAndEmptyStringCleaner, modelPipeline.baseModel, modelPipeline.info)
          }
          else modelPipeline
          val model = MLApiControlModel(pipeline.predictingClasses(), modelId, modelTag)

          _loadingState.set(ControlModelLoadingState.Loaded(model, infoExtractor(model)))
        }.exceptionally {
          _loadingState.set(ControlModelLoadingState.Error(it))
          LOG.error("Failed to load the ML API model '$modelId'", it)
          null
        }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(Companion::class.java)
  }
}
