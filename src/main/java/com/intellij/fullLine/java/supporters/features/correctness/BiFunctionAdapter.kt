/*
 * Wraps a two-argument Kotlin function as a java.util.function.BiFunction, forwarding both
 * arguments and returning its result unchanged.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import java.util.function.BiFunction
import kotlin.jvm.functions.Function2

internal class BiFunctionAdapter(private val function: Function2<Any?, Any?, Any?>): BiFunction<Any?, Any?, Any?> {
  override fun apply(t: Any?, u: Any?): Any? {
    return function(t, u)
  }
}
