package org.jetbrains.completion.full.line.local.server.stubs

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Receiver scope for building an init_request; every property and method reads or writes the
 * wrapped protobuf builder directly.
 */
object init_requestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: OnnxNative.init_request.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: OnnxNative.init_request.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): OnnxNative.init_request = _builder.build()

    /**
     * Setting a message field replaces the whole previous value rather than merging into it.
     */
    var metaInfo: OnnxNative.ids
      @JvmName("getMetaInfo")
      get() = _builder.getMetaInfo()
      @JvmName("setMetaInfo")
      set(value) {
        _builder.setMetaInfo(value)
      }
    /**
     * Clears the value of the 'meta_info' field
     */
    fun clearMetaInfo() {
      _builder.clearMetaInfo()
    }
    /**
     * @return Whether the metaInfo field is set.
     */
    fun hasMetaInfo(): Boolean {
      return _builder.hasMetaInfo()
    }

    var contextInfo: OnnxNative.ids
      @JvmName("getContextInfo")
      get() = _builder.getContextInfo()
      @JvmName("setContextInfo")
      set(value) {
        _builder.setContextInfo(value)
      }
    /**
     * Clears the value of the 'context_info' field
     */
    fun clearContextInfo() {
      _builder.clearContextInfo()
    }
    /**
     * @return Whether the contextInfo field is set.
     */
    fun hasContextInfo(): Boolean {
      return _builder.hasContextInfo()
    }

    /**
     * Like the other message fields, reading settings never yields null; an unset field reads as
     * its default instance.
     */
    var settings: OnnxNative.inference_settings
      @JvmName("getSettings")
      get() = _builder.getSettings()
      @JvmName("setSettings")
      set(value) {
        _builder.setSettings(value)
      }
    /**
     * Clears the value of the 'settings' field
     */
    fun clearSettings() {
      _builder.clearSettings()
    }
    /**
     * @return Whether the settings field is set.
     */
    fun hasSettings(): Boolean {
      return _builder.hasSettings()
    }
  }
}
