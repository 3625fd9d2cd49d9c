package com.intellij.ml.inline.completion.impl

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.diagnostic.logger
import java.util.concurrent.atomic.AtomicInteger

/**
 * One request for a suggestion, with the language kit that serves it; its session messages go to
 * a logger of its own.
 */
abstract class MLCompletionRequest<Kit : MLCompletionLanguageKit>(
    val kit: Kit,
    val parameters: MLCompletionParameters,
    val language: Language,
) {
    /**
     * Ids come from one counter shared by all request types, so they rise in creation order. The
     * counter wraps to negative after Int.MAX_VALUE.
     */
    val id: Int = lastId.incrementAndGet()

    /**
     * Built on first use, so a request that never logs neither creates a logger nor touches the
     * service.
     */
    val sessionLogger: MLCompletionSessionLogger by lazy {
        MLCompletionSessionLogger(MLCompletionDiagnosticsService.getInstance().logger(logger<MLCompletionRequest<*>>()), id)
    }

    private companion object {
        val lastId = AtomicInteger()
    }
}
