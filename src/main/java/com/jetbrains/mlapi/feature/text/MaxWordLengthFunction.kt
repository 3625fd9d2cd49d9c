package com.jetbrains.mlapi.feature.text

// feature that computes maximum word length
internal class MaxWordLengthFunction(private val text: String) : () -> Int
{
    // Split never returns an empty list, so the 0 fallback is never reached.
    override fun invoke() : Int
    {
        // Leading or trailing whitespace yields an empty token, and empty text gives one empty
        // token, so 0.
        return text.split(Regex("\\s+")).map { it.length }.maxOrNull() ?: 0
    }
}
