@file:JvmName("LocalGeneratorsCacheKt")

package org.jetbrains.completion.full.line.local

import com.intellij.openapi.diagnostic.logger

/**
 * File-level logger shared by the cache, named after LocalGeneratorsCache.
 */
internal val LOG = logger<LocalGeneratorsCache>()
