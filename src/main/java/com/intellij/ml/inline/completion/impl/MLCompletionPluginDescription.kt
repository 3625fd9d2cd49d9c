package com.intellij.ml.inline.completion.impl

/**
 * How an ML completion plug-in presents itself: its names and whether its completion is on.
 */
interface MLCompletionPluginDescription {
    val name: String

    val secondName: String

    val isCompletionEnabled: Boolean
}
