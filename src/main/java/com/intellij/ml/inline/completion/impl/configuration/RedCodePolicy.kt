package com.intellij.ml.inline.completion.impl.configuration

/**
 * Which suggestions with code errors may be shown.
 */
enum class RedCodePolicy {
    /**
     * This is the only value, so a when over this enum needs just one branch.
     */
    ALLOW_CORRECT_AND_ACCEPTABLE,
}
