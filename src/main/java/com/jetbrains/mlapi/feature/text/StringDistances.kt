package com.jetbrains.mlapi.feature.text

import kotlin.math.ln
import kotlin.math.min

/**
 * Compute a TF-IDF weighted score for the [token] given the [context].
 */
fun calculateTfIdfScore(token: String, context: List<String>): Double {
  // An empty context gives 0/0, so tf and the returned score are NaN.
  val tf = context.count { it == token }.toDouble() / context.size
  
  // Every context entry counts as a document; the token is assumed to occur in exactly one of them.
  val tfCtx = 1
  val documentCount = context.size
  val df = 1 + tfCtx

  // Example: context [a, b, a] and token a give tf 2/3 and dfInv 4/2 = 2, so the score is 2/3 * ln
  // 2 + 1 ≈ 1.46.
  val dfInv = (1 + documentCount).toDouble() / df
  return tf * ln(dfInv) + 1
}

/**
 * Compute Hamming distance between strings ([s1] and [s2])
 * I.e. fraction of locations where corresponding symbols are distinct, or null for strings of different length.
 */
fun hammingDistance(s1: String, s2: String): Double? {
  if (s1.length != s2.length) return null
  // Two empty strings give 0/0, which is NaN rather than null.
  return s1.zip(s2).count { (a, b) -> a != b }.toDouble() / s1.length
}

/**
 * Compute Jaccard distance between strings ([s1] and [s2])
 * I.e. 1 - J=(A\intersect B)/(A\union B)
 */
fun jaccardDistance(s1: String, s2: String): Double {
  val s1Symbols = s1.toSet()
  val s2Symbols = s2.toSet()

  // Both strings empty gives an empty union, so the result is NaN.
  return 1.0 - s1Symbols.intersect(s2Symbols).size.toDouble() / s1Symbols.union(s2Symbols).size.toDouble()
}

/**
 * Compute minimal number of insertions/deletions/substitutions to transform [lhs] to [rhs]
 */
fun levenshteinDistance(lhs: String, rhs: String): Int {
  val lhsLength = lhs.length
  val rhsLength = rhs.length

  // Only two rows of size lhsLength + 1 are kept. Row 0 is the cost of deleting j characters of
  // lhs.
  var cost = Array(lhsLength + 1) { it }
  var newCost = Array(lhsLength + 1) { 0 }

  for (i in 1..rhsLength) {
    newCost[0] = i
    for (j in 1..lhsLength) {
      val editCost = if(lhs[j - 1] == rhs[i - 1]) 0 else 1

      val costReplace = cost[j - 1] + editCost
      val costInsert = cost[j] + 1
      val costDelete = newCost[j - 1] + 1

      newCost[j] = min(costInsert, min(costDelete, costReplace))
    }

    // The rows are swapped instead of reallocated. Each cell of newCost is rewritten before it is
    // read in the next pass.
    val swap = cost
    cost = newCost
    newCost = swap
  }

  // If rhs is empty, the loop never runs and the result is lhsLength.
  return cost[lhsLength]
}
