package org.jetbrains.completion.full.line.settings

/**
 * The context cache of the native server: it keeps the last [cachedContexts] contexts, so a new
 * context that starts like one of them is computed only from where they differ. Zero turns the
 * cache off.
 */
data class CacheSettings(val cachedContexts: Int)
