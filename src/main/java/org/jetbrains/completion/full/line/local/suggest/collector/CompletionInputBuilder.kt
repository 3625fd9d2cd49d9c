/*
 * Builds the token input for a local full-line completion model from a PSI file and a caret
 * offset. build first reads the formatted prefix, and for fill-in-the-middle models also a suffix,
 * under a read lock. It then token-heals and encodes that prefix behind a meta-info header made
 * from the file extension and path. Finally it appends retrieved similar-context ids and, for FIM
 * models, separator and suffix tokens to the meta-info ids. Cancellation is checked between these
 * phases, and both the tokenizer and TokenHealing come from the trie given to the constructor.
 */
package org.jetbrains.completion.full.line.local.suggest.collector

import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.checkCanceled
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.util.DocumentUtil
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.io.File
import org.jetbrains.completion.full.line.RagFeatures
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.generation.SimilarContextRetriever
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.tokenizer.Tokenizer
import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie
import org.jetbrains.completion.full.line.settings.FullLineSettings

class CompletionInputBuilder(trie: TokenizerTrie) {
    private val tokenizer: Tokenizer = trie.tokenizer
    private val tokenHealing: TokenHealing = TokenHealing(trie)

    /**
     * Result of similar-context retrieval; EMPTY stands in whenever retrieval is disabled for the
     * language or throws.
     */
    class RagContext(
        val ids: IntArray,
        val computationTime: Long?,
        val cacheSimilarity: Double?,
        val features: RagFeatures?,
    ) {
        companion object {
            val EMPTY = RagContext(IntArray(0), null, null, null)
        }
    }

    /**
     * After smartContextComposition, metaInfoIds holds the header ids, then the FIM block, then
     * the retrieved ids, while contextIds keeps only the healed prefix and suffix holds the text
     * token healing cut off.
     */
    class CompletionInput(
        val metaInfoIds: IntArray,
        val contextIds: IntArray,
        val suffix: String,
        val ragFeatures: RagFeatures?,
        val ragCacheSimilarity: Double?,
        val ragComputationTime: Long?,
    )

    /**
     * notRollbackedContextIds are prepended unchanged, while contextForRollback goes through token
     * healing before encoding.
     */
    class FullLineContext(
        val notRollbackedContextIds: IntArray,
        val contextForRollback: String,
    )

    /**
     * OnlyPrefix is chosen for ordinary models and Fim when the settings mark the file's language
     * as a FIM model.
     */
    private sealed interface CurrentFileContext {
        val prefix: String

        data class OnlyPrefix(override val prefix: String): CurrentFileContext

        data class Fim(override val prefix: String, val suffix: String) : CurrentFileContext
    }

    enum class Mode {
        GENERATION,
        CACHE_WARM_UP
    }

    suspend fun build(
        file: PsiFile,
        offset: Int,
        additionalPrefix: String?,
        config: FullLineGenerationConfig,
        maxContextSize: Int,
        mode: Mode,
    ): CompletionInput {
        // buildCurrentFileContext requires a read lock because it reads PSI and the document, so
        // it runs inside readAction.
        val currentFileContext = readAction {
            buildCurrentFileContext(file, offset, additionalPrefix)
        }
        checkCanceled()

        val context: FullLineContext = buildContext(currentFileContext)
        val input: CompletionInput = makeCompletionInput(context, config)
        return smartContextComposition(
            input,
            file,
            maxContextSize,
            currentFileContext,
        )
    }

    private fun buildContext(currentFileContext: CurrentFileContext): FullLineContext {
        // The whole prefix is subject to rollback, no context ids are kept aside
        return FullLineContext(IntArray(0), currentFileContext.prefix)
    }

    private suspend fun smartContextComposition(
        completionInput: CompletionInput,
        file: PsiFile,
        maxContextSize: Int,
        currentFileContext: CurrentFileContext,
    ): CompletionInput {
        checkCanceled()
        // Using the whole remaining context for RAG features
        val ragContext: RagContext = buildRagContext(file, completionInput.contextIds, completionInput.metaInfoIds.size)
        checkCanceled()

        val fimContext = when(currentFileContext) {
            is CurrentFileContext.OnlyPrefix -> IntArray(0)
            is CurrentFileContext.Fim -> {
                val metaInfoIdsSize = completionInput.metaInfoIds.size
                val prefixContextSize = completionInput.contextIds.size
                val ragFeaturesSize = ragContext.ids.size
                val modelSettings = FullLineLanguageSupporter.getInstance(file.language)?.modelSettings
                // The suffix gets the larger of minSuffixLength and a fraction of what is left.
                // For example, 1000 - 10 iterations - 20 meta - 500 prefix - 100 retrieved - 3 =
                // 367, and with a fraction of 0.5 that gives 183. A negative remainder gives a
                // negative product, so minSuffixLength, or 0, wins.
                val leftForSuffix: Int = maxOf(
                    modelSettings?.fimSettings?.minSuffixLength ?: 0,
                    (
                            (modelSettings?.fimSettings?.maxSuffixFraction ?: 0.0) *
                                    (
                                            maxContextSize - (modelSettings?.numIterations ?: 0) -
                                                    metaInfoIdsSize - prefixContextSize - ragFeaturesSize
                                                    - 3 // Fim separators
                                            )
                            ).toInt(),
                )
                // The first id of each encoding is dropped, and the block is laid out as prefix
                // separator, suffix separator, truncated suffix, then middle separator.
                buildList {
                    addAll(tokenizer.encode(FimSeparator.PREFIX).drop(1))
                    addAll(tokenizer.encode(FimSeparator.SUFFIX).drop(1))
                    addAll(tokenizer.encode(currentFileContext.suffix).drop(1).take(leftForSuffix))
                    addAll(tokenizer.encode(FimSeparator.MID).drop(1))
                }.toIntArray()
            }
        }

        // Only the meta ids grow here, so contextIds still holds just the prefix that
        // makeCompletionInput encoded.
        return CompletionInput(
            completionInput.metaInfoIds + fimContext + ragContext.ids,
            completionInput.contextIds,
            completionInput.suffix,
            ragContext.features,
            ragContext.cacheSimilarity,
            ragContext.computationTime,
        )
    }

    /**
     * Any exception from retrieval is logged and swallowed, so completion goes on with no
     * retrieved context.
     */
    private suspend fun buildRagContext(file: PsiFile, contextIds: IntArray, metaIdsSize: Int): RagContext {
        if (SimilarContextRetriever.isEnabledFor(file.language)) {
            try {
                val startTime = System.currentTimeMillis()
                val result = SimilarContextRetriever.getInstance(file.project).getSimilarContextIds(
                    file,
                    tokenizer,
                    contextIds,
                    metaIdsSize,
                )
                val timeLength = System.currentTimeMillis() - startTime
                LOG.debug("RAG context building took ${timeLength}ms")
                return RagContext(result.ids, timeLength, result.cacheSimilarity, result.features)
            } catch (e: Exception) {
                LOG.warn(e)
            }
        }
        return RagContext.EMPTY
    }

    @RequiresReadLock
    private fun buildCurrentFileContext(file: PsiFile, offset: Int, additionalPrefix: String?): CurrentFileContext {
        // The !! throws when no supporter holder is registered for the file's language.
        val languageSupporter: CodeFormatter = FullLineLanguageSupporter.getHolder(file.language)!!.supporter.formatter
        val formattedStartPrefix: String = languageSupporter.format(file, TextRange(0, offset))
        if (FullLineSettings.getInstance().isFimModel(file.language)) {
            // The suffix is computed from the formatted prefix alone, before additionalPrefix is
            // appended.
            val fimSuffix = languageSupporter.getFimSuffix(file, formattedStartPrefix, offset)
            return CurrentFileContext.Fim(formattedStartPrefix + (additionalPrefix ?: ""), fimSuffix)
        }
        return CurrentFileContext.OnlyPrefix(formattedStartPrefix + (additionalPrefix ?: ""))
    }

    internal fun makeCompletionInput(context: FullLineContext, config: FullLineGenerationConfig): CompletionInput {
        val metaInfo = composeMetaInfo(config)

        val metaInfoIds = tokenizer.encode(metaInfo)

        // Token healing splits the text into a part to encode and a trailing piece that is
        // returned as suffix instead of being encoded.
        val (newContext, suffix) = tokenHealing.resolveIncompleteContext(context.contextForRollback)

        val rollbackContextIds = tokenizer.encode(newContext)

        val contextIds = context.notRollbackedContextIds + rollbackContextIds
        return CompletionInput(
            metaInfoIds,
            if (contextIds.isEmpty()) intArrayOf(4) else contextIds,
            suffix,
            null,
            null,
            null,
        )
    }

    /**
     * For filename "src/Main.kt" the result is ".kt", then languageSplitSymbol, then "src/Main",
     * then metaInfoSplitSymbol. A name without an extension gives a bare "." and the path
     * unchanged.
     */
    private fun composeMetaInfo(config: FullLineGenerationConfig): String {
        val filename = File(config.filename)
        val ext = filename.extension
        return ".$ext${config.languageSplitSymbol}${filename.path.substringBeforeLast(".")}${config.metaInfoSplitSymbol}"
    }

    /**
     * Single characters that are encoded like any other text to mark the FIM sections.
     */
    private object FimSeparator {
        const val PREFIX = "₽"
        const val SUFFIX = "₤"
        const val MID = "₵"
    }

    companion object {
        val LOG = logger<CompletionInputBuilder>()

        /**
         * Formats the whole file and drops as many characters as the formatted prefix has after
         * its trailing spaces are trimmed, which relies on the formatted file starting with that
         * prefix. On a blank line the whole remainder is returned. Otherwise the rest of the
         * current line is skipped, so "x)\nfoo()" becomes "\nfoo()", and without an end-of-line
         * marker the result is empty.
         */
        fun CodeFormatter.getFimSuffix(file: PsiFile, formattedStart: String, offset: Int): String {
            val formattedSuffix = format(file, TextRange(0, file.textLength))
                .drop(formattedStart.trimEnd(' ').length)
            if (file.isBlankLine(offset)) {
                return formattedSuffix
            } else {
                val endOfTheLine = formattedSuffix.findAnyOf(getEndOfLineMarkers())
                if (endOfTheLine != null) {
                    return formattedSuffix.drop(endOfTheLine.first)
                }
            }
            return ""
        }

        /**
         * Checks the raw document line that contains offset, not the formatted text.
         */
        private fun PsiFile.isBlankLine(offset: Int): Boolean {
            return DocumentUtil.isLineEmpty(fileDocument, fileDocument.getLineNumber(offset))
        }

    }
}
