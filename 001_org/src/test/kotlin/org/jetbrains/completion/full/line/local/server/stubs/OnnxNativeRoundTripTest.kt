package org.jetbrains.completion.full.line.local.server.stubs

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class OnnxNativeRoundTripTest {
    @Test
    fun `requests built with the DSL keep each field through bytes`() {
        val meta = ids { dims += listOf(1, 2); data += listOf(5, 6) }
        val context = ids { dims += 1; data += 9 }
        val init = init_requestKt.Dsl._create(OnnxNative.init_request.newBuilder()).apply {
            metaInfo = meta
            contextInfo = context
            settings = inference_settingsKt.Dsl._create(OnnxNative.inference_settings.newBuilder())
                .apply { beamSize = 4; iterationsCount = 3 }._build()
        }._build()
        val parsedInit = OnnxNative.init_request.parseFrom(init.toByteArray())
        assertEquals(meta, parsedInit.metaInfo)
        assertEquals(context, parsedInit.contextInfo)
        assertEquals(listOf(4, 3), listOf(parsedInit.settings.beamSize, parsedInit.settings.iterationsCount))

        val get = get_requestKt.Dsl._create(OnnxNative.get_request.newBuilder()).apply {
            batches = meta
            sortMask += listOf(1, 0)
        }._build()
        val parsedGet = OnnxNative.get_request.parseFrom(get.toByteArray())
        assertEquals(listOf(1, 2), parsedGet.batches.dimsList)
        assertEquals(listOf(5, 6), parsedGet.batches.dataList)
        assertEquals(listOf(1, 0), parsedGet.sortMaskList)
    }
}
