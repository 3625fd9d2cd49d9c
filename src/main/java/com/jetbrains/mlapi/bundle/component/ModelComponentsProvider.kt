package com.jetbrains.mlapi.bundle.component

import com.jetbrains.mlapi.model.MLModel

/**
 * An instance of this class is used to populate [JvmBundleComponentLoader.loadModel]
 * with possible model loaders for the user's convenience.
 *
 * The discovery happens in the following way:
 * 1. The containing JAR must define a root class that inherits [ModelComponentsProvider]
 * 2. The containing JAR must contain `META-INF/services/com.jetbrains.mlapi.bundle.component.ModelComponentsProvider` file,
 *    which must contain fully-qualified name of the class inheriting [ModelComponentsProvider]
 *
 * Consider registering all available [JvmBundleComponentLoader]s in a single inheritor of this class for simplicity.
 */
public interface ModelComponentsProvider {
  /**
   * Loaders named here are offered by name; when two share a name, only the first one discovered
   * is used.
   */
  public fun provideModelComponents(): List<JvmBundleComponentLoader<MLModel<*>>>
}
