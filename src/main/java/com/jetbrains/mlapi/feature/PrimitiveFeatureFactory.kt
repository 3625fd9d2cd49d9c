/*
 * Turns a value and its declaration into a concrete Feature by wrapping both in the holder class
 * that matches the value's type. The companion keeps one ready factory per scalar and array type,
 * and a holder can hand its own factory to PrimitiveFeature, as StringFeatureHolder does with
 * string.
 */
package com.jetbrains.mlapi.feature

fun interface PrimitiveFeatureFactory<T> {
  /**
   * Returns a new holder built from exactly this value and declaration.
   */
  fun create(
    value: T,
    declaration: FeatureDeclaration<T>,
  ): Feature

  companion object {
    val string = PrimitiveFeatureFactory<String> { v, sig ->
      StringFeatureHolder(v, sig)
    }

    val boolean = PrimitiveFeatureFactory<Boolean> { v, sig ->
      BooleanFeatureHolder(v, sig)
    }

    val int = PrimitiveFeatureFactory<Int> { v, sig ->
      Int32FeatureHolder(v, sig)
    }

    val long = PrimitiveFeatureFactory<Long> { v, sig ->
      Int64FeatureHolder(v, sig)
    }

    val float = PrimitiveFeatureFactory<Float> { v, sig ->
      FloatFeatureHolder(v, sig)
    }

    val double = PrimitiveFeatureFactory<Double> { v, sig ->
      DoubleFeatureHolder(v, sig)
    }

    /**
     * The embedding factories take whole primitive arrays as the value.
     */
    val longEmbedding = PrimitiveFeatureFactory<LongArray> { v, sig ->
      Int64EmbeddingFeatureHolder(v, sig)
    }
    val intEmbedding = PrimitiveFeatureFactory<IntArray> { v, sig ->
      Int32EmbeddingFeatureHolder(v, sig)
    }
    val doubleEmbedding = PrimitiveFeatureFactory<DoubleArray> { v, sig ->
      DoubleEmbeddingFeatureHolder(v, sig)
    }
    val floatEmbedding = PrimitiveFeatureFactory<FloatArray> { v, sig ->
      FloatEmbeddingFeatureHolder(v, sig)
    }
  }
}
