package org.jetbrains.completion.full.line.local.server.stubs

import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Receiver scope for building a logits message, with repeated dims and data fields exposed as
 * typed lists.
 */
object logitsKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: OnnxNative.logits.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: OnnxNative.logits.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): OnnxNative.logits = _builder.build()

    /**
     * Type marker for the dims list.
     */
    class DimsProxy private constructor() : DslProxy()

    /**
     * Each read wraps the builder's current list; changes go through the extension functions
     * below, which write to the builder.
     */
    val dims: com.google.protobuf.kotlin.DslList<kotlin.Int, DimsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getDimsList()
      )
    /**
     * @param value The dims to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addDims")
    fun com.google.protobuf.kotlin.DslList<kotlin.Int, DimsProxy>.add(value: kotlin.Int) {
      _builder.addDims(value)
    }
    /**
     * @param value The dims to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignDims")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.Int, DimsProxy>.plusAssign(value: kotlin.Int) {
      add(value)
    }
    /**
     * @param values The dims to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllDims")
    fun com.google.protobuf.kotlin.DslList<kotlin.Int, DimsProxy>.addAll(values: kotlin.collections.Iterable<kotlin.Int>) {
      _builder.addAllDims(values)
    }
    /**
     * @param values The dims to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllDims")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.Int, DimsProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.Int>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The dims to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setDims")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.Int, DimsProxy>.set(index: kotlin.Int, value: kotlin.Int) {
      _builder.setDims(index, value)
    }
    /**
     * Removes every entry, leaving an empty dims list.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearDims")
    fun com.google.protobuf.kotlin.DslList<kotlin.Int, DimsProxy>.clear() {
      _builder.clearDims()
    }


    /**
     * Type marker for the data list.
     */
    class DataProxy private constructor() : DslProxy()

    /**
     * Data and dims are independent lists; nothing here checks that the number of data values
     * matches the product of dims, e.g. dims 2 and 3 would suggest 6 values.
     */
    val data: com.google.protobuf.kotlin.DslList<kotlin.Float, DataProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getDataList()
      )
    /**
     * @param value The data to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addData")
    fun com.google.protobuf.kotlin.DslList<kotlin.Float, DataProxy>.add(value: kotlin.Float) {
      /**
       * Appends one float to the end of the data list.
       */
      _builder.addData(value)
    }
    /**
     * @param value The data to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignData")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.Float, DataProxy>.plusAssign(value: kotlin.Float) {
      add(value)
    }
    /**
     * @param values The data to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllData")
    fun com.google.protobuf.kotlin.DslList<kotlin.Float, DataProxy>.addAll(values: kotlin.collections.Iterable<kotlin.Float>) {
      _builder.addAllData(values)
    }
    /**
     * @param values The data to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllData")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.Float, DataProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.Float>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The data to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setData")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.Float, DataProxy>.set(index: kotlin.Int, value: kotlin.Float) {
      _builder.setData(index, value)
    }
    /**
     * Removes every data entry while leaving dims unchanged.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearData")
    fun com.google.protobuf.kotlin.DslList<kotlin.Float, DataProxy>.clear() {
      _builder.clearData()
    }

  }
}
