/*
 * Builds a FeaturePreprocessor on the given executor by resolving a factory class named in the
 * component metadata and passing it the raw content of the "preprocessor_parameters" file. If the
 * component directory holds preprocessor.jar, the class comes from that JAR's bytes through an
 * InMemoryClassLoader whose parent is this object's class loader. Otherwise Class.forName must
 * find it. Both paths reuse a Kotlin object's instance or call createInstance for any other class,
 * then cast the result to FeaturePreprocessorFactory. Any failure inside the supplier completes
 * the returned future exceptionally.
 */
package com.jetbrains.mlapi.bundle.component

import com.jetbrains.mlapi.bundle.JvmBundleLoadingException
import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessor
import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessorFactory
import com.jetbrains.mlapi.model.pipeline.VFSNode
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import kotlin.reflect.full.createInstance

public object JarPreprocessorLoader : JvmBundleComponentLoader<FeaturePreprocessor>() {
  /**
   * Selected by loadOneOf when the root metadata's "name" equals this value.
   */
  override val name: String = "kotlin_feature_preprocessor"
  private const val PREPROCESSOR_JAR_FILE = "preprocessor.jar"

  override fun doLoad(
    executor: ExecutorService,
    metadata: JsonObject,
    componentDirectory: VFSNode.Directory,
  ): CompletableFuture<out FeaturePreprocessor> =
    CompletableFuture.supplyAsync(
      {
        // Read before branching so both paths pass the same payload. Here metadata is only the
        // "data" sub-object, not the whole metadata.json.
        val preprocessorParametersPayload = componentDirectory.getFile("preprocessor_parameters").content
        val preprocessorQualifiedName = metadata.getValue("preprocessor_qualified_name").jsonPrimitive.content

        componentDirectory.getFileOrNull(PREPROCESSOR_JAR_FILE)?.let { preprocessorJar ->
          val preprocessorClassLoader = InMemoryClassLoader(preprocessorJar.content, javaClass.classLoader)
          // When the JAR exists, return@supplyAsync ends the supplier, so the class-loader
          // fallback below is never reached.
          val preprocessorFactory = preprocessorClassLoader.loadClass(preprocessorQualifiedName)
            .kotlin
            .run { objectInstance ?: createInstance() } as FeaturePreprocessorFactory
          return@supplyAsync preprocessorFactory.createFeaturePreprocessor(preprocessorParametersPayload)
        }

        // Without a JAR, the factory class has to be reachable from the current class loader
        val preprocessorFactory = try {
          // As in the JAR branch, a Kotlin object is used as is; any other class is constructed
          // through createInstance.
          Class.forName(preprocessorQualifiedName)
            .kotlin
            .run { objectInstance ?: createInstance() }
        }
        catch (e: ClassNotFoundException) {
          // Only a missing class is wrapped. A failing createInstance or a bad cast propagates
          // unchanged.
          throw JvmBundleLoadingException(
            "No JAR was provided, and " +
            "the specified preprocessor class '$preprocessorQualifiedName' is not available for this class loader either", e,
          )
        } as FeaturePreprocessorFactory
        return@supplyAsync preprocessorFactory.createFeaturePreprocessor(preprocessorParametersPayload)
      },
      executor,
    )
}
