/*
 * Turns one string feature into a float feature for each vocabulary term, weighted by TF-IDF. The
 * text is optionally lowercased and cut into word or character n-grams by the chosen analyzer.
 * Only n-grams found in the vocabulary are counted, and each count is multiplied by that term's
 * IDF. The results are then optionally L2-normalized, terms absent from the text get 0, and the
 * list is filtered to the requested output.
 */
package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.FeatureSignature
import java.util.Locale

class TfIdfVectorizer(
    featureName: String,
    // vocab
    private val vocabToIdf: Map<String, Float>,
    private val analyzer: Analizer = Analizer.CHAR_WB,
    private val ngramRange: IntRange = 1..3,
    // preproc
    private val lowercase: Boolean = true,
    // normalization
    private val normalize: Boolean = true
) : FeatureTransformer(FeatureDeclaration.string(featureName)) {

    enum class Analizer { WORD, CHAR, CHAR_WB }

    /**
     * Declares one float feature per vocabulary key, named after the term itself.
     */
    override val output: Collection<FeatureSignature> =
        vocabToIdf.keys.map { FeatureDeclaration.float(it) }

    override fun transformFeature(feature: Feature, requiredOutput: FeatureSet): Collection<Feature> {
        val text = feature.asStringFeature.stringValue
        val textToTransform = if (lowercase) text.lowercase(Locale.ROOT) else text

        val tokens = when (analyzer) {
            Analizer.WORD -> wordNgrams(textToTransform)
            Analizer.CHAR -> charNgrams(textToTransform)
            Analizer.CHAR_WB -> charWbNgrams(textToTransform)
        }

        // Tokens outside the vocabulary are dropped before counting, so a term seen twice with IDF
        // 1.5 yields 3.0.
        val termFrequencies = tokens
            .filter { vocabToIdf.containsKey(it) }
            .groupingBy { it }
            .eachCount()

        val tfIdf = termFrequencies.mapValues { (term, tf) -> tf * vocabToIdf.getValue(term) }
        val normalizedTfIdf: Map<String, Float> = if (normalize) normalizeL2(tfIdf) else tfIdf

        val resultFeatures = vocabToIdf.keys.map { word ->
            val featureValue = normalizedTfIdf.getOrDefault(word, 0f)
            FeatureDeclaration.float(word).with(featureValue)
        }
        return requiredOutput
            .selectFeatures(resultFeatures)
    }

    /**
     * Runs of whitespace collapse to one space, then each word is padded with spaces, so "ab"
     * becomes " ab ", which yields four 1-grams, three 2-grams and two 3-grams with range 1..3.
     */
    private fun charWbNgrams(text: String): List<String> {
        return text
            .replace(spacePattern, " ")
            .split(" ")
            .flatMap { word ->
                val token = " $word "
                ngramRange
                    .filter { it <= token.length }
                    .flatMap { n -> token.windowed(n) }
            }
            .toList()
    }

    private fun charNgrams(text: String) =
        ngramRange
            .filter { it <= text.length }
            .flatMap { n -> text.windowed(n) }

    /**
     * Word tokens are runs of two or more word characters, so single letters are skipped, and each
     * n-gram joins consecutive tokens with one space.
     */
    private fun wordNgrams(text: String) =
        tokenPattern.findAll(text)
            .map { it.value }
            .run {
                ngramRange.flatMap { n ->
                    windowed(n) { it.joinToString(" ") }
                }
            }

    private fun normalizeL2(tfIdf: Map<String, Float>): Map<String, Float> {
        val norm = Math.sqrt(tfIdf.values.map { it * it }.sum().toDouble()).toFloat()
        // Values 3 and 4 give a norm of 5 and become 0.6 and 0.8, while an empty or all-zero map
        // is returned unchanged.
        if (norm == 0f) return tfIdf
        return tfIdf.mapValues { (_, value) -> value / norm }
    }

    companion object {
        private val tokenPattern = Regex("""\b\w\w+\b""")
        private val spacePattern = Regex("""\s\s+""")
    }
}
