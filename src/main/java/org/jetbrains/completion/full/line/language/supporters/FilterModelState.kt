/*
 * Choices for the filter model: default, version two or disabled.
 */
package org.jetbrains.completion.full.line.language.supporters

enum class FilterModelState {
    UseDefault,

    /**
     * Enable second version
     */
    UseVersion2,

    Disabled,
}
