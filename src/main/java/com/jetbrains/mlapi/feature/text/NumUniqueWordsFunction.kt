package com.jetbrains.mlapi.feature.text

// feature that counts distinct whitespace-separated words
internal class NumUniqueWordsFunction(private val text: String) : () -> Int
{
    // Matching is case-sensitive, so "Word" and "word" count as two words.
    override fun invoke() : Int
    {
        // Empty text counts as one word, and leading whitespace adds an empty token.
        return text.split(Regex("\\s+")).distinct().size
    }
}
