/*
 * Singleton Language that the resolver returns for HLSL source and header files.
 */
package com.intellij.fullLine.rider.hlsl

import com.intellij.lang.Language

internal object HlslLanguage : Language("HLSL Shaders")
