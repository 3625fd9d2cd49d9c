/*
 * Defines the base type for bundle component loaders and the entry points that pick one of them by
 * name. Each path reads metadata.json, checks that its "name" selects a loader, runs the API
 * compatibility check and hands only the "data" sub-object to doLoad. Model loaders are discovered
 * as ModelComponentsProvider services through several class loaders, while preprocessor loaders
 * are a fixed list. The default model list is discovered once, lazily, and reused; passing a
 * custom class loader triggers a fresh discovery on every call.
 */
package com.jetbrains.mlapi.bundle.component

import com.jetbrains.mlapi.bundle.JvmBundleLoadingException
import com.jetbrains.mlapi.bundle.MlApiVersionValidator
import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessor
import com.jetbrains.mlapi.model.MLModel
import com.jetbrains.mlapi.model.pipeline.VFSNode
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.ServiceLoader
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService

/** Instances of this class must be able to detect if a provided [VFSNode.Directory] corresponds to the component they know how to load;
 * then they transform data specific to this component into an object of type [T]. */
public abstract class JvmBundleComponentLoader<out T> {
  /**
   * Must equal the "name" in a component's metadata.json for this loader to be chosen.
   */
  public abstract val name: String

  public fun load(
    executor: ExecutorService,
    componentDirectory: VFSNode.Directory,
  ): CompletableFuture<out T> {
    val metadata = componentDirectory.getFile("metadata.json").asJson.jsonObject

    val nameFromMetadata = metadata.getValue("name").jsonPrimitive.content
    // A mismatch throws IllegalArgumentException synchronously, before any work reaches the
    // executor.
    require(nameFromMetadata == name) { "This component loads $nameFromMetadata, but asked to load $name" }

    MlApiVersionValidator.checkApiCompatability(metadata)

    // The compatibility check runs first, so doLoad only ever sees metadata that passed it.
    return doLoad(executor, metadata.getValue("data").jsonObject, componentDirectory)
  }

  /**
   * Receives the "data" object, which is already validated, and returns a future that may run on
   * the executor.
   */
  protected abstract fun doLoad(
    executor: ExecutorService,
    metadata: JsonObject,
    componentDirectory: VFSNode.Directory,
  ): CompletableFuture<out T>

  public companion object {
    public fun loadModel(
      executor: ExecutorService,
      rootDirectory: VFSNode.Directory,
      customModelComponentClassLoader: ClassLoader? = null,
    ): CompletableFuture<out MLModel<*>> {
      // The custom path still searches the default class loaders too, but its result is never
      // cached.
      val models = if (customModelComponentClassLoader == null)
        DEFAULT_MODELS
      else
        loadModelComponents(customModelComponentClassLoader)
      return loadOneOf(rootDirectory, models, executor)
    }

    public fun loadPreprocessor(executor: ExecutorService, rootDirectory: VFSNode.Directory): CompletableFuture<out FeaturePreprocessor> =
      loadOneOf(rootDirectory, PREPROCESSORS, executor)

    private fun <T : Any> loadOneOf(
      rootDirectory: VFSNode.Directory,
      componentLoaders: List<JvmBundleComponentLoader<T>>,
      executor: ExecutorService,
    ): CompletableFuture<out T> {
      val metadata = rootDirectory.getFile("metadata.json").asJson.jsonObject
      val componentName = metadata.getValue("name").jsonPrimitive.content
      // Filtering every match, rather than taking the first one, lets the two checks below tell an
      // unknown name from an ambiguous one.
      val component = componentLoaders.filter { it.name == componentName }

      require(component.isNotEmpty()) {
        "Component '$componentName' is not supported. Supported components: ${componentLoaders.map { it.name }}"
      }
      require(component.size == 1) { "Multiple components with name '$componentName' are not supported" }
      // Unlike errors from doLoad's work, these checks throw from this method itself rather than
      // through the future.
      MlApiVersionValidator.checkApiCompatability(metadata)
      return component.single().doLoad(executor, metadata.getValue("data").jsonObject, rootDirectory)
    }

    // Discovery runs on the first loadModel call made without a custom class loader.
    private val DEFAULT_MODELS by lazy { loadModelComponents() }

    private fun loadModelComponents(customModelComponentClassLoader: ClassLoader? = null): List<JvmBundleComponentLoader<MLModel<*>>> =
      try {
        val componentsProviderClass = ModelComponentsProvider::class.java

        // A null context loader is dropped, and each distinct class loader is searched once.
        // Because distinctBy keeps the first occurrence, a loader name found through this class's
        // own loader wins over the same name from the custom loader.
        listOf(
          componentsProviderClass.classLoader,
          Thread.currentThread().contextClassLoader,
          customModelComponentClassLoader,
        )
          .filterNotNull()
          .distinct()
          .flatMap { ServiceLoader.load(componentsProviderClass, it) }
          .distinctBy { it.javaClass }
          .flatMap { it.provideModelComponents() }
          .distinctBy { it.name }
      }
      catch (e: Exception) { throw JvmBundleLoadingException("Failed to load model components", e) }

    // Built eagerly. The two object loaders are expected to have different names for loadOneOf's
    // uniqueness check to pass.
    private val PREPROCESSORS: List<JvmBundleComponentLoader<FeaturePreprocessor>> = listOf(
      JarPreprocessorLoader,
      PreprocessorsChainLoader,
    )
  }
}
