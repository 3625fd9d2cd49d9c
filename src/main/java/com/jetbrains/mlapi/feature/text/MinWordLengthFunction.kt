package com.jetbrains.mlapi.feature.text

// feature that computes minimum word length
internal class MinWordLengthFunction(private val text: String) : () -> Int
{
    // Empty text also yields 0, through its single empty token rather than the fallback.
    override fun invoke() : Int
    {
        // Leading or trailing whitespace adds an empty token, which makes the minimum 0.
        return text.split(Regex("\\s+")).map { it.length }.minOrNull() ?: 0
    }
}
