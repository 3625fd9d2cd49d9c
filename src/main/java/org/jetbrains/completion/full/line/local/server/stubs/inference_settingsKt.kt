/*
 * Builder DSL over OnnxNative.inference_settings with two int settings, beamSize and
 * iterationsCount. Each can be read, written and cleared through the wrapped builder before _build
 * produces the message.
 */
package org.jetbrains.completion.full.line.local.server.stubs

import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object inference_settingsKt {
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    class Dsl private constructor(
        private val _builder: OnnxNative.inference_settings.Builder
    ) {
        companion object {
            @PublishedApi
            internal fun _create(builder: OnnxNative.inference_settings.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): OnnxNative.inference_settings = _builder.build()

        /**
         * Reads and writes go straight to the builder, so the last assignment before _build is the
         * value the message carries.
         */
        var beamSize: Int
            @JvmName("getBeamSize")
            get() = _builder.beamSize
            @JvmName("setBeamSize")
            set(value) {
                _builder.beamSize = value
            }

        /**
         * Returns beamSize to its default, so a later read gives that default rather than the
         * earlier value.
         */
        fun clearBeamSize() {
            _builder.clearBeamSize()
        }

        var iterationsCount: Int
            @JvmName("getIterationsCount")
            get() = _builder.iterationsCount
            @JvmName("setIterationsCount")
            set(value) {
                _builder.iterationsCount = value
            }

        /**
         * Same as clearBeamSize but for iterationsCount.
         */
        fun clearIterationsCount() {
            _builder.clearIterationsCount()
        }
    }
}
