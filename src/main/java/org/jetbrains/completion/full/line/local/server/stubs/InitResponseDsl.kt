/*
 * Wraps a mutable OnnxNative.init_response.Builder so an init_response can be filled field by
 * field: _create binds a Dsl to a builder, each property and clear or has call reads or writes
 * that builder directly, and _build finally turns the accumulated state into the immutable
 * message.
 */
package org.jetbrains.completion.full.line.local.server.stubs

import com.google.protobuf.kotlin.ProtoDslMarker

object init_responseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: OnnxNative.init_response.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: OnnxNative.init_response.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): OnnxNative.init_response = _builder.build()

    /**
     * Message-typed field: reading it while unset yields the default logits instance rather than
     * null, so use hasTensor to tell unset from empty.
     */
    var tensor: OnnxNative.logits
      @JvmName("getTensor")
      get() = _builder.getTensor()
      @JvmName("setTensor")
      set(value) {
        _builder.setTensor(value)
      }
    /**
     * Clears the value of the 'tensor' field
     */
    fun clearTensor() {
      _builder.clearTensor()
    }
    /**
     * @return Whether the tensor field is set.
     */
    fun hasTensor(): Boolean {
      return _builder.hasTensor()
    }

    /**
     * Scalar field with no has method here, so clearing it and setting it to 0 cannot be told
     * apart.
     */
    var cacheHit: kotlin.Int
      @JvmName("getCacheHit")
      get() = _builder.getCacheHit()
      @JvmName("setCacheHit")
      set(value) {
        _builder.setCacheHit(value)
      }
    /**
     * Clears the value of the 'cache_hit' field
     */
    fun clearCacheHit() {
      _builder.clearCacheHit()
    }

    var cacheExtension: kotlin.Int
      @JvmName("getCacheExtension")
      get() = _builder.getCacheExtension()
      @JvmName("setCacheExtension")
      set(value) {
        _builder.setCacheExtension(value)
      }
    /**
     * Clears the value of the 'cache_extension' field
     */
    fun clearCacheExtension() {
      _builder.clearCacheExtension()
    }
  }
}
