/*
 * Builder DSL over OnnxNative.get_response, exposing the logits message field tensor. _create
 * wraps a builder, the tensor property reads and writes that builder, and _build yields the
 * message.
 */
package org.jetbrains.completion.full.line.local.server.stubs

import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object get_responseKt {
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    class Dsl private constructor(
        private val _builder: OnnxNative.get_response.Builder
    ) {
        companion object {
            @PublishedApi
            internal fun _create(builder: OnnxNative.get_response.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): OnnxNative.get_response = _builder.build()

        /**
         * An unset tensor reads as the default logits instance, never null; use hasTensor to tell
         * whether it was set.
         */
        var tensor: OnnxNative.logits
            @JvmName("getTensor")
            get() = _builder.tensor
            @JvmName("setTensor")
            set(value) {
                _builder.tensor = value
            }

        fun clearTensor() {
            _builder.clearTensor()
        }

        fun hasTensor(): Boolean = _builder.hasTensor()
    }
}
