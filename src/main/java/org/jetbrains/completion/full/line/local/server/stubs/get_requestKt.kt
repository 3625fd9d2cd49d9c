/*
 * Builder DSL over OnnxNative.get_request, a message with a singular ids field, batches, and a
 * repeated int field, sortMask. It uses the same wrap-a-builder pattern as the ids DSL. _create
 * wraps a builder, property and list operations write into it, and _build produces the immutable
 * message.
 */
package org.jetbrains.completion.full.line.local.server.stubs

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object get_requestKt {
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    class Dsl private constructor(
        private val _builder: OnnxNative.get_request.Builder
    ) {
        companion object {
            @PublishedApi
            internal fun _create(builder: OnnxNative.get_request.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): OnnxNative.get_request = _builder.build()

        /**
         * Reading an unset batches yields the default ids instance rather than null, so hasBatches
         * is the way to tell an unset field from an empty one.
         */
        var batches: OnnxNative.ids
            @JvmName("getBatches")
            get() = _builder.batches
            @JvmName("setBatches")
            set(value) {
                _builder.batches = value
            }

        /**
         * After this, hasBatches returns false and batches reads as the default instance again.
         */
        fun clearBatches() {
            _builder.clearBatches()
        }

        fun hasBatches(): Boolean = _builder.hasBatches()

        /**
         * Type tag that scopes the sortMask extensions below to this field.
         */
        class SortMaskProxy private constructor() : DslProxy()

        val sortMask: DslList<Int, SortMaskProxy>
            get() = DslList(_builder.sortMaskList)

        @JvmName("addSortMask")
        fun DslList<Int, SortMaskProxy>.add(value: Int) {
            _builder.addSortMask(value)
        }

        @JvmName("plusAssignSortMask")
        inline operator fun DslList<Int, SortMaskProxy>.plusAssign(value: Int) {
            add(value)
        }

        @JvmName("addAllSortMask")
        fun DslList<Int, SortMaskProxy>.addAll(values: Iterable<Int>) {
            _builder.addAllSortMask(values)
        }

        @JvmName("plusAssignAllSortMask")
        inline operator fun DslList<Int, SortMaskProxy>.plusAssign(values: Iterable<Int>) {
            addAll(values)
        }

        /**
         * Replaces an existing element in place; appending needs add or plusAssign.
         */
        @JvmName("setSortMask")
        operator fun DslList<Int, SortMaskProxy>.set(index: Int, value: Int) {
            _builder.setSortMask(index, value)
        }

        @JvmName("clearSortMask")
        fun DslList<Int, SortMaskProxy>.clear() {
            _builder.clearSortMask()
        }
    }
}
