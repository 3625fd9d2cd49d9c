/*
 * Provides a Kotlin builder DSL over the protobuf message OnnxNative.ids, which has two repeated
 * int fields, dims and data. A Dsl wraps a single builder. _create and _build are the entry and
 * exit used by the inline ids and copy functions, and every list operation writes straight into
 * that builder. Each field gets its own proxy type so the add, set, clear and plusAssign
 * extensions resolve to the right field. JvmName annotations keep their JVM signatures from
 * clashing after erasure.
 */
package org.jetbrains.completion.full.line.local.server.stubs

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object idsKt {
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    class Dsl private constructor(
        private val _builder: OnnxNative.ids.Builder
    ) {
        companion object {
            @PublishedApi
            internal fun _create(builder: OnnxNative.ids.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): OnnxNative.ids = _builder.build()

        /**
         * Has a private constructor and only serves as a type tag, so the dims extensions never
         * apply to the data list.
         */
        class DimsProxy private constructor() : DslProxy()

        /**
         * Each read wraps the list the builder returns at that moment; changes go through the
         * extensions below, not through the wrapper.
         */
        val dims: DslList<Int, DimsProxy>
            get() = DslList(_builder.dimsList)

        @JvmName("addDims")
        fun DslList<Int, DimsProxy>.add(value: Int) {
            _builder.addDims(value)
        }

        /**
         * Shorthand so that dims += 3 appends one value, exactly like add.
         */
        @JvmName("plusAssignDims")
        inline operator fun DslList<Int, DimsProxy>.plusAssign(value: Int) {
            add(value)
        }

        @JvmName("addAllDims")
        fun DslList<Int, DimsProxy>.addAll(values: Iterable<Int>) {
            _builder.addAllDims(values)
        }

        @JvmName("plusAssignAllDims")
        inline operator fun DslList<Int, DimsProxy>.plusAssign(values: Iterable<Int>) {
            addAll(values)
        }

        /**
         * Overwrites an existing element and does not grow the list, so index must be below the
         * current size.
         */
        @JvmName("setDims")
        operator fun DslList<Int, DimsProxy>.set(index: Int, value: Int) {
            _builder.setDims(index, value)
        }

        @JvmName("clearDims")
        fun DslList<Int, DimsProxy>.clear() {
            _builder.clearDims()
        }

        /**
         * Type tag that scopes the data extensions below to the data field only.
         */
        class DataProxy private constructor() : DslProxy()

        val data: DslList<Int, DataProxy>
            get() = DslList(_builder.dataList)

        @JvmName("addData")
        fun DslList<Int, DataProxy>.add(value: Int) {
            _builder.addData(value)
        }

        @JvmName("plusAssignData")
        inline operator fun DslList<Int, DataProxy>.plusAssign(value: Int) {
            add(value)
        }

        @JvmName("addAllData")
        fun DslList<Int, DataProxy>.addAll(values: Iterable<Int>) {
            _builder.addAllData(values)
        }

        @JvmName("plusAssignAllData")
        inline operator fun DslList<Int, DataProxy>.plusAssign(values: Iterable<Int>) {
            addAll(values)
        }

        @JvmName("setData")
        operator fun DslList<Int, DataProxy>.set(index: Int, value: Int) {
            _builder.setData(index, value)
        }

        @JvmName("clearData")
        fun DslList<Int, DataProxy>.clear() {
            _builder.clearData()
        }
    }
}
