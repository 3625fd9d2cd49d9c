/*
 * Turns a string into numeric and boolean text statistics. The nested Features container declares
 * each feature's key, type and description. computeFeatures pairs each declaration with a block or
 * function object that derives its value from the same input string, and hands each pair to
 * addLazy together with requiredOutput. Word-based features split on runs of whitespace, and the
 * sentence count splits on '.', '!' and '?'.
 */
package com.jetbrains.mlapi.feature.text

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureContainer
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureProvider
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.PrimitiveFeatureDeclaration

/**
 * TextFeatures - feature provider for text data
 *
 * Extracts useful textual features from a text
 */
object TextFeatures : FeatureProvider<String>(Features) {

    /**
     * Each declaration's type must match the value computeFeatures produces for it; for example,
     * LENGTH is an Int and AVG_WORD_LENGTH is a Double.
     */
    object Features : FeatureContainer {
        val LENGTH: PrimitiveFeatureDeclaration<Int> = FeatureDeclaration.int("length") { "Text length" }
        val NUM_WORDS: PrimitiveFeatureDeclaration<Int> = FeatureDeclaration.int("num_words") { "Number of words in the text" }
        val AVG_WORD_LENGTH: PrimitiveFeatureDeclaration<Double> = FeatureDeclaration.double("avg_word_length") { "Average word length in the text" }
        val NUM_SENTENCES: PrimitiveFeatureDeclaration<Int> = FeatureDeclaration.int("num_sentences") { "Number of sentences in the text" }
        val MAX_WORD_LENGTH: PrimitiveFeatureDeclaration<Int> = FeatureDeclaration.int("max_word_length") { "Maximum word length in the text" }
        val MIN_WORD_LENGTH: PrimitiveFeatureDeclaration<Int> = FeatureDeclaration.int("min_word_length") { "Minimum word length in the text" }
        val HAS_NUMBERS: PrimitiveFeatureDeclaration<Boolean> = FeatureDeclaration.boolean("has_numbers") { "Whether the text contains numbers" }
        val NUM_UNIQUE_WORDS: PrimitiveFeatureDeclaration<Int> = FeatureDeclaration.int("num_unique_words") { "Number of unique words in the text" }
        val TEXT_COMPLEXITY: PrimitiveFeatureDeclaration<Double> = FeatureDeclaration.double("text_complexity") { "Complexity score of the text based on sentence length and word length" }
        val HAS_SPECIAL_CHARACTERS: PrimitiveFeatureDeclaration<Boolean> = FeatureDeclaration.boolean("has_special_characters") { "Whether the text contains special characters" }
        val VARIETY_SCORE: PrimitiveFeatureDeclaration<Double> = FeatureDeclaration.double("variety_score") { "Score indicating the variety of words used in the text" }
    }

    override fun computeFeatures(
        instance: String,
        requiredOutput: FeatureSet
    ): List<Feature> = buildList {
        // Counts UTF-16 chars, so a character outside the Basic Multilingual Plane adds 2.
        addLazy(requiredOutput, Features.LENGTH) { instance.length }
        // Kotlin's split always returns at least one element, so "" counts as 1 word, and " a b"
        // counts as 3 because leading whitespace yields an empty first piece.
        addLazy(requiredOutput, Features.NUM_WORDS) { instance.split("\\s+".toRegex()).size }
        addLazy(requiredOutput, Features.AVG_WORD_LENGTH) {
            val words = instance.split("\\s+".toRegex())
            // Empty pieces count as words of length 0, e.g. "ab cd" gives (2+2)/2 = 2.0 and ""
            // gives 0/1 = 0.0.
            if (words.isNotEmpty()) words.sumOf { word -> word.length }.toDouble() / words.size else 0.0
        }
        // Trailing empty pieces are kept, so "Hi. Bye." gives 3, and text with no '.', '!' or '?'
        // gives 1.
        addLazy(requiredOutput, Features.NUM_SENTENCES) { instance.split("[.!?]".toRegex()).size }
        // Each of these function objects is built with the whole text, and its own class defines
        // how the value is derived.
        addLazy(requiredOutput, Features.MAX_WORD_LENGTH, MaxWordLengthFunction(instance))
        addLazy(requiredOutput, Features.MIN_WORD_LENGTH, MinWordLengthFunction(instance))
        addLazy(requiredOutput, Features.HAS_NUMBERS, HasNumbersFunction(instance))
        addLazy(requiredOutput, Features.NUM_UNIQUE_WORDS, NumUniqueWordsFunction(instance))
        addLazy(requiredOutput, Features.TEXT_COMPLEXITY, TextComplexityFunction(instance))
        // Whitespace is also neither a letter nor a digit, so "a b" gives true, while "" gives
        // false.
        addLazy(requiredOutput, Features.HAS_SPECIAL_CHARACTERS) { instance.any { !it.isLetterOrDigit() } }
        addLazy(requiredOutput, Features.VARIETY_SCORE) {
            val words = instance.split("\\s+".toRegex())
            // distinct compares words case-sensitively, so "a A a" gives 2 / 3 ≈ 0.67. The divisor
            // is at least 1 because split never returns an empty list.
            words.distinct().size.toDouble() / words.size
        }
    }
}
