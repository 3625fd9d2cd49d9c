/*
 * Scores text as mean word length plus mean count of space-separated pieces per period-delimited
 * sentence.
 */
package com.jetbrains.mlapi.feature.text

// feature that sums average word length and sentence complexity
internal class TextComplexityFunction(private val text: String) : () -> Double
{
    override fun invoke() : Double
    {
        val words = text.split(Regex("\\s+"))
        val avgWordLength = if (words.isNotEmpty()) words.sumBy { it.length } / words.size.toDouble() else 0.0
        // For "a bc. d", sentences "a bc" and " d" each split into 2 pieces, averaging 2.0.
        val sentenceComplexity = if (words.isNotEmpty()) text.split(".").map { it.split(" ").size }.average() else 0.0
        return avgWordLength + sentenceComplexity
    }
}
