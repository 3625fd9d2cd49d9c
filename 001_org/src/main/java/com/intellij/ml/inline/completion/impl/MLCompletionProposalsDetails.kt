package com.intellij.ml.inline.completion.impl

import com.intellij.openapi.util.Key
import java.util.concurrent.ConcurrentHashMap

/**
 * Typed values attached to a proposal.
 */
class MLCompletionProposalsDetails {
    private val values = ConcurrentHashMap<Key<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: Key<T>): T? = values[key] as T?

    operator fun <T> set(key: Key<T>, value: T?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}
