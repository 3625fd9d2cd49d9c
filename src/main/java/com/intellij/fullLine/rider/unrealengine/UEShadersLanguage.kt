/*
 * A singleton language with the ID "UE Shaders", which shader editors resolve to.
 */
package com.intellij.fullLine.rider.unrealengine

import com.intellij.lang.Language

object UEShadersLanguage : Language("UE Shaders")
