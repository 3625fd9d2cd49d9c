/*
 * Single language instance, ID GDShader, that the editor resolver returns.
 */
package com.intellij.fullLine.rider.godot

import com.intellij.lang.Language

internal object GdShaderLanguage : Language("GDShader")
