package com.intellij.ml.inline.completion.impl

import com.intellij.ml.inline.completion.impl.logs.mlApi.TokensInfo
import com.intellij.openapi.util.Key
import java.util.concurrent.ConcurrentHashMap

/**
 * Typed values attached to a proposal.
 */
class MLCompletionProposalsDetails {
    /**
     * ConcurrentHashMap lets steps read and write details from different threads. It cannot hold
     * null values, which is why set removes the key on null.
     */
    private val values = ConcurrentHashMap<Key<*>, Any>()

    /**
     * The cast holds because set only ever stores a T under a Key<T>.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: Key<T>): T? = values[key] as T?

    operator fun <T> set(key: Key<T>, value: T?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    companion object {
        /**
         * The text before the caret that the model generated again, as its suggestion starts with it.
         */
        val ROLLBACK_PREFIX: Key<String> = Key.create("ml.completion.rollback.prefix")
        val TOKENS_INFO: Key<TokensInfo> = Key.create("ml.completion.tokens.info")
        val NORMALIZED_GENERATION_SCORE: Key<Double> = Key.create("ml.completion.normalized.generation.score")
    }
}
