package com.jetbrains.mlapi.model.prediction

import kotlin.math.E
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow

/**
 * @return Logit of given probability [p] in logarithmic odd
 * @param p probability must be in the range (0, 1)
 */
fun logit(p: Double): Double {
    require(p > 0 && p < 1) { "Input probability must be between 0 and 1." }
    return ln(p / (1 - p))
}

/**
 * Maps any real value into (0, 1); sigmoid(0) = 0.5.
 */
fun sigmoid(x: Double) = 1 / (1 + E.pow(-x))

/**
 * Exponentials are not shifted, so large inputs overflow to infinity and give NaN.
 */
fun DoubleArray.softmax() = map { exp(it) }.let { exps -> val s = exps.sum(); exps.map { it / s } }
