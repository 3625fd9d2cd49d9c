package com.jetbrains.mlapi.feature

import com.jetbrains.mlapi.logs.LogsMetadata
import com.jetbrains.mlapi.logs.ObjectArrayDeclaration
import com.jetbrains.mlapi.logs.ObjectFeatureDeclaration

/**
 * Definition of a single feature.
 */
abstract class FeatureDeclaration<out T>(name: String, type: FeatureValueType, logsMetadata: LogsMetadata?) :
  FeatureSignature(name, type, logsMetadata) {
  /**
   * Creates a [Feature] instance with given [FeatureDeclaration] of type [T] and [value] of type [T].
   */
  abstract fun with(value: @UnsafeVariance T): Feature
  
  /**
   * Returns copy of this feature with name changed to given
   */
  abstract fun withName(newName: String): FeatureDeclaration<@UnsafeVariance T>
  
  /**
   * This feature declaration as non-nullable
   */
  abstract val asNonNullable: FeatureDeclaration<*>
  
  companion object {
    /**
     * Factory method for [FeatureDeclaration] of class feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     * @param transformer The function for transforming the class into a string, the full class name by default.
     */
    fun aClass(
      name: String,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null,
      transformer: (Class<*>) -> String = { it.name }
    ): ClassFeatureDeclaration = ClassFeatureDeclaration(name, LogsMetadata(ruleId, lazyDescription), transformer)
    
    /**
     * Factory method for [EnumFeatureDeclaration] of enum feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     * @param transformer The function for transforming the enum value into a string, the constant name by default.
     */
    inline fun <reified E : Enum<*>> enum(
      name: String,
      ruleId: String? = null,
      noinline lazyDescription: (() -> String)? = null,
      noinline transformer: (E) -> String = { it.name }
    ): EnumFeatureDeclaration<E> =
      EnumFeatureDeclaration(name, E::class.java, LogsMetadata(ruleId, lazyDescription), transformer)
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of int feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun int(
      name: String,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<Int> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.Int32,
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.int
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of double feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun double(
      name: String,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<Double> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.Double,
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.double
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of float feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun float(
      name: String,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<Float> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.Float,
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.float
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of long feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun long(
      name: String,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<Long> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.Int64,
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.long
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of boolean feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun boolean(
      name: String,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<Boolean> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.Boolean,
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.boolean
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of string feature type.
     * @param name The name of the feature.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun string(
      name: String,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<String> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.String,
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.string
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of int array feature type.
     * @param name The name of the feature.
     * @param length The length of the embedding, if known.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun embeddingInt(
      name: String,
      length: Int? = null,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<IntArray> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.EmbeddingInt32(length),
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.intEmbedding
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of long array feature type.
     * @param name The name of the feature.
     * @param length The length of the embedding, if known.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun embeddingLong(
      name: String,
      length: Int? = null,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<LongArray> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.EmbeddingInt64(length),
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.longEmbedding
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of float array feature type.
     * @param name The name of the feature.
     * @param length The length of the embedding, if known.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun embeddingFloat(
      name: String,
      length: Int? = null,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<FloatArray> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.EmbeddingFloat(length),
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.floatEmbedding
    )
    
    /**
     * Factory method for [PrimitiveFeatureDeclaration] of double array feature type.
     * @param name The name of the feature.
     * @param length The length of the embedding, if known.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun embeddingDouble(
      name: String,
      length: Int? = null,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): PrimitiveFeatureDeclaration<DoubleArray> = PrimitiveFeatureDeclaration(
      name,
      PrimitiveType.EmbeddingDouble(length),
      LogsMetadata(ruleId, lazyDescription),
      PrimitiveFeatureFactory.doubleEmbedding
    )
    
    /**
     * Factory method for [ObjectFeatureDeclaration] of object feature type.
     * @param name The name of the feature.
     * @param signatures The list of subfeatures.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun objectFeature(
      name: String,
      signatures: List<FeatureSignature>,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): ObjectFeatureDeclaration = ObjectFeatureDeclaration(name, signatures, LogsMetadata(ruleId, lazyDescription))
    
    /**
     * Factory method for [ObjectArrayDeclaration]
     * @param name The name of the feature.
     * @param elementSignature The feature signature of a list element.
     * @param ruleId The ruleId of the feature.
     * @param lazyDescription The description of the feature.
     */
    fun objectsArray(
      name: String,
      elementSignature: ObjectFeatureDeclaration,
      ruleId: String? = null,
      lazyDescription: (() -> String)? = null
    ): ObjectArrayDeclaration = ObjectArrayDeclaration(name, elementSignature, LogsMetadata(ruleId, lazyDescription))
  }
}
