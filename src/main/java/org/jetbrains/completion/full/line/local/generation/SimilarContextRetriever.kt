/*
 * Finds chunks of tokens in other project files that resemble the end of the current completion
 * context, and returns them as extra context. getSimilarContextIds takes the last chunk of the
 * context and compares its token set with the set from the previous call. It recomputes only when
 * there was no earlier result or the overlap falls below a threshold. computeSimilarContext
 * gathers candidate files in the order recently viewed, opened, then nearby. It splits each file
 * into cached chunks, scores each chunk by Jaccard overlap, then filters, sorts and trims the
 * chunks to a token budget before concatenating them.
 */
package org.jetbrains.completion.full.line.local.generation

import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.lang.Language
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.blockingContextToIndicator
import com.intellij.openapi.progress.checkCanceled
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.util.text.EditDistance
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.completion.full.line.FileType
import org.jetbrains.completion.full.line.RagFeatures
import org.jetbrains.completion.full.line.language.RAGSettings
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.tokenizer.Tokenizer
import org.jetbrains.completion.full.line.projectFilePath

@Service(Service.Level.PROJECT)
class SimilarContextRetriever(private val project: Project) {

    class SimilarContextRetrieverResult(val ids: IntArray = IntArray(0), val cacheSimilarity: Double? = null, val features: RagFeatures? = null)

    class ContextWithFeatures(val ids: IntArray = IntArray(0), val features: RagFeatures? = null) {
        fun withCacheSimilarity(similarity: Double) = SimilarContextRetrieverResult(ids, similarity, features)
    }

    /**
     * The chunk's ids and size cover the path prefix, the body and the continuation, but its score
     * comes only from the body tokens. So the prefix and continuation count against the budget
     * without affecting similarity.
     */
    class RetrievedChunk(metaInfoIds: IntArray, tokenIds: IntArray, continuationIds: IntArray, var score: Double = .0, var type: FileType? = null) {
        val ids = metaInfoIds + tokenIds + continuationIds
        val size = ids.size
        private val tokenIdsSet = IntOpenHashSet(tokenIds)

        fun withJaccardSimilarity(contextIdsSet: Set<Int>) =
            this.apply { this.score = jaccardSimilarity(contextIdsSet, tokenIdsSet) }

        fun withFileType(fileType: FileType) = this.apply { this.type = fileType }
    }

    /**
     * This set and cachedSimilarContextIds are replaced together in getSimilarContextIds and form
     * one cache entry for the previous context.
     */
    private var cachedContextIdsSet = setOf<Int>()
    private var cachedSimilarContextIds = ContextWithFeatures()

    /**
     * Chunks are keyed by VirtualFile and built from the text loaded at first use. Edits to a file
     * are not seen until its entry expires or is evicted.
     */
    private val chunksCache = Caffeine.newBuilder()
        .maximumSize(300)
        .expireAfterAccess(5, TimeUnit.MINUTES)
        .build<VirtualFile, List<RetrievedChunk>>()

    /**
     * This cache is keyed by the current file's path string and holds its sorted list of nearest
     * files.
     */
    private val vfCache = Caffeine.newBuilder()
        .maximumSize(10)
        .expireAfterAccess(5, TimeUnit.MINUTES)
        .build<String, List<VirtualFile>>()

    /**
     * Returns an empty result when the language has no model or RAG settings, or when the context
     * is too short. Otherwise it returns the cached or freshly computed chunks, tagged with the
     * similarity to the previous context.
     */
    suspend fun getSimilarContextIds(file: PsiFile, tokenizer: Tokenizer, contextIds: IntArray, metaIdsSize: Int): SimilarContextRetrieverResult {
        val settings = FullLineLanguageSupporter.modelSettingsFor(file.language)
            ?: return SimilarContextRetrieverResult()
        val ragSettings = settings.ragSettings
            ?: return SimilarContextRetrieverResult()

        if (contextIds.size < ragSettings.minContextSize) return SimilarContextRetrieverResult()

        val supporter = FullLineLanguageSupporter.getInstance(file.language) ?: return SimilarContextRetrieverResult()
        val endOfLineMarkerIds = tokenizer.encodeMarkers(supporter.formatter.getEndOfLineMarkers())
        val tokensToCompare = getTokensToCompare(contextIds, ragSettings.chunkSize, ragSettings.chunkByTokens, endOfLineMarkerIds)
        // contextSize is a token count in token mode and an end-of-line marker count in line mode,
        // so it is compared with chunkSize in the same unit.
        if (tokensToCompare.contextSize < ragSettings.chunkSize) return SimilarContextRetrieverResult()

        val tokensToCompareSet = tokensToCompare.ids.toSet()
        // For example, {1,2,3} against {2,3,4} shares 2 of 4 distinct ids, giving 0.5. On the
        // first call the cached set is empty, so the value is 0.
        val cacheSimilarity = jaccardSimilarity(tokensToCompareSet, cachedContextIdsSet)
        if (cachedSimilarContextIds.ids.isEmpty() || cacheSimilarity < ragSettings.cacheSimilarityThreshold) {
            // The metadata ids use part of the overall budget, so a limit of 1000 with 200 meta
            // ids leaves 800. The result is clamped at 0.
            val maxRagContextSize = max(0, (ragSettings.maxRagContextSize - metaIdsSize))
            cachedSimilarContextIds =
                computeSimilarContext(ragSettings, file, tokenizer, tokensToCompareSet, maxRagContextSize, endOfLineMarkerIds)
            // The cached set is replaced only after computing, so a cancellation inside
            // computeSimilarContext keeps the old set paired with the old cached ids.
            cachedContextIdsSet = tokensToCompareSet
        }
        return cachedSimilarContextIds.withCacheSimilarity(cacheSimilarity)
    }

    suspend fun computeSimilarContext(
        ragSettings: RAGSettings,
        file: PsiFile,
        tokenizer: Tokenizer,
        contextIdsSet: Set<Int>,
        maxRagContextSize: Int,
        endOfLineMarkerIds: List<Int>,
    ): ContextWithFeatures {
        // blockingContextToIndicator lets the ProgressManager.checkCanceled calls inside
        // getContextFiles observe cancellation of this coroutine.
        val contextFiles = readAction {
            blockingContextToIndicator { getContextFiles(file, ragSettings) }
        }

        val chunks = mutableListOf<RetrievedChunk>()
        // Stops collecting from all files once the retrieval limit is reached
        files@ for (contextFile in contextFiles) {
            for (chunk in retrieveChunks(contextFile.file, tokenizer, ragSettings, endOfLineMarkerIds)) {
                checkCanceled()
                // The cap applies to all files together. Since files are visited in the order
                // recent, opened, then nearest, early files can fill the cap and later ones are
                // never chunked.
                if (chunks.size < ragSettings.maxChunksToRetrieve) {
                    chunks.add(chunk.withJaccardSimilarity(contextIdsSet).withFileType(contextFile.type))
                } else {
                    break@files
                }
            }
        }

        // Scores must be strictly above the threshold. The whole chunk, including the path prefix
        // and continuation, must fit the budget on its own.
        val similarChunks =
            chunks.asSequence()
                .filter { it.score > ragSettings.chunksFilterThreshold && it.ids.size <= maxRagContextSize }
                .sortedByDescending { it.score }
                .take(ragSettings.maxChunksNumber)
                .toList()

        val rightNumberOfChunks = limitChunksNumber(similarChunks, maxRagContextSize)

        val contextIds = concatenate(rightNumberOfChunks.map { it.ids })
        val features =
            RagFeatures(
                size = contextIds.size,
                numberOfChunks = rightNumberOfChunks.size,
                chunkType1 = rightNumberOfChunks.getOrNull(0)?.type,
                chunkScore1 = rightNumberOfChunks.getOrNull(0)?.score,
                chunkType2 = rightNumberOfChunks.getOrNull(1)?.type,
                chunkScore2 = rightNumberOfChunks.getOrNull(1)?.score,
                ragLines = splitToLines(contextIds, endOfLineMarkerIds).map { tokenizer.decode(it) }
            )

        return ContextWithFeatures(contextIds, features)
    }

    /**
     * Keeps the longest prefix that fits and stops at the first chunk that overflows, without
     * trying smaller ones after it. With a budget of 100 and sizes 40, 50 and 30, the running
     * total is 40, then 90, then 120, so two chunks are kept.
     */
    private fun limitChunksNumber(chunks: List<RetrievedChunk>, maxRagContextSize: Int) = sequence {
        var tokensNumber = 0
        for (chunk in chunks) {
            tokensNumber += chunk.size
            if (tokensNumber > maxRagContextSize) {
                break
            }
            yield(chunk)
        }
    }.toList()

    /**
     * In line mode contextSize holds the number of markers counted, not a token count.
     */
    class TokensToCompare(val ids: List<Int>, val contextSize: Int)

    fun getTokensToCompare(contextIds: IntArray, n: Int, chunkByTokens: Boolean, endOfLineMarkerIds: List<Int>): TokensToCompare {
        if (chunkByTokens) {
            return TokensToCompare(contextIds.takeLast(n), contextIds.size)
        } else {
            return contextIds.takeLastLines(n, endOfLineMarkerIds)
        }
    }

    /**
     * Walks backward counting end-of-line markers. When the nth marker is found, it returns the
     * tokens after it. For [a, EOL, b, EOL, c] and n=2, the second marker is at index 1, giving
     * [b, EOL, c], so a trailing partial line is included. With fewer than n markers it returns
     * everything with a count below n, which the caller then rejects.
     */
    private fun IntArray.takeLastLines(n: Int, endOfLineMarkerIds: List<Int>): TokensToCompare {
        var linesNumber = 0
        for (i in indices.reversed()) {
            if (endOfLineMarkerIds.contains(this[i])) {
                linesNumber++
            }
            if (linesNumber >= n) {
                return TokensToCompare(drop(i + 1), linesNumber)
            }
        }
        return TokensToCompare(toList(), linesNumber)
    }

    private suspend fun retrieveChunks(
        file: VirtualFile,
        tokenizer: Tokenizer,
        settings: RAGSettings,
        endOfLineMarkerIds: List<Int>,
    ): List<RetrievedChunk> {
        // The fast path skips readAction on a cache hit. A miss loads and tokenizes the file under
        // a read lock.
        chunksCache.getIfPresent(file)?.let { return it }
        return readAction {
            chunksCache.get(file) {
                val metaInfoIds = tokenizer.getChunkMetaInfoIds(it)
                val ids = tokenizer.encodeWithoutFirst(VfsUtilCore.loadText(it))
                if (settings.chunkByTokens) chunkByTokens(metaInfoIds, ids, settings)
                else chunkByLines(metaInfoIds, ids, settings, endOfLineMarkerIds)
            }
        }
    }

    /**
     * Windows of chunkSize tokens start every chunkStride tokens, and each carries up to
     * chunkContinuationSize tokens that follow it. With 10 ids, size 4, stride 3 and continuation
     * 2, the windows are 0..3 plus 4..5, 3..6 plus 7..8, 6..9 with an empty continuation, and
     * finally 9 alone, which dropLastChunk discards. Empty input yields no chunks.
     */
    internal fun chunkByTokens(metaInfoIds: IntArray, ids: IntArray, settings: RAGSettings): List<RetrievedChunk> {
        val result = mutableListOf<RetrievedChunk>()
        for (i in 0..ids.size - 1 step settings.chunkStride) {
            val upperBound = min(i + settings.chunkSize, ids.size)
            // Windows only shorten as i grows, so once one is short every later one is too, and
            // break is enough.
            if (settings.dropLastChunk && upperBound - i < settings.chunkSize) break
            val upperBound2 = min(upperBound + settings.chunkContinuationSize, ids.size)
            result.add(
                RetrievedChunk(
                    metaInfoIds,
                    ids.sliceArray(i..upperBound - 1),
                    ids.sliceArray(upperBound..upperBound2 - 1)
                )
            )
        }
        return result
    }

    /**
     * Same windowing as chunkByTokens, but counted in lines, with each line's tokens concatenated.
     */
    internal fun chunkByLines(
        metaInfoIds: IntArray,
        ids: IntArray,
        settings: RAGSettings,
        endOfLineMarkerIds: List<Int>,
    ): List<RetrievedChunk> {
        val result = mutableListOf<RetrievedChunk>()
        val lines = splitToLines(ids, endOfLineMarkerIds)
        for (i in lines.indices step settings.chunkStride) {
            val upperBound = min(i + settings.chunkSize, lines.size)

            if (settings.dropLastChunk && upperBound - i < settings.chunkSize) break
            val upperBound2 = min(upperBound + settings.chunkContinuationSize, lines.size)
            result.add(
                RetrievedChunk(
                    metaInfoIds,
                    concatenate(lines.subList(i, upperBound)),
                    concatenate(lines.subList(upperBound, upperBound2))
                )
            )
        }
        return result
    }

    /**
     * Each line keeps its closing marker, and trailing tokens without a marker form a final line.
     * For example, [a, EOL, b] becomes [a, EOL] and [b].
     */
    private fun splitToLines(ids: IntArray, markerIds: List<Int>): List<IntArray> {
        val result = mutableListOf<IntArray>()
        var startIndex = 0
        for (i in ids.indices) {
            if (markerIds.contains(ids[i])) {
                result.add(ids.sliceArray(startIndex..i))
                startIndex = i + 1
            }
        }
        if (startIndex < ids.size) {
            result.add(ids.sliceArray(startIndex..ids.size - 1))
        }
        return result
    }

    /**
     * The project-relative path plus a newline is encoded and placed in front of every chunk from
     * that file.
     */
    internal fun Tokenizer.getChunkMetaInfoIds(file: VirtualFile) =
        encode("${file.projectFilePath(project)}\n")

    /**
     * VirtualFileWithType compares by file only, so a file found in several sources keeps the type
     * of the first source that added it. The LinkedHashSet also keeps that order.
     */
    internal fun getContextFiles(file: PsiFile, ragSettings: RAGSettings): Collection<VirtualFileWithType> {
        val result = LinkedHashSet<VirtualFileWithType>()
        ProgressManager.checkCanceled()
        addRecentlyViewedFiles(result, file)
        ProgressManager.checkCanceled()
        addOpenedFiles(result, file)
        ProgressManager.checkCanceled()
        addNearestFiles(result, file, ragSettings)
        ProgressManager.checkCanceled()
        // Unless fromTheSameFile is set, the file being edited is dropped by comparing project
        // paths.
        return if (ragSettings.fromTheSameFile) result
        else result.filter { it.file.projectFilePath(project) != file.projectFilePath() }
    }

    /**
     * Only navigation history entries from the last HISTORY_TIME_LIMIT are used.
     */
    private fun addRecentlyViewedFiles(collection: MutableCollection<VirtualFileWithType>, file: PsiFile) {
        val files = IdeDocumentHistory.getInstance(project).backPlaces.asSequence()
            .filter { (System.currentTimeMillis() - it.timeStamp).toDuration(DurationUnit.MILLISECONDS) < HISTORY_TIME_LIMIT }
            .map { it.file }
            .filter(filesFilter(file))
            .map { VirtualFileWithType(it, FileType.RecentlyViewed) }
        collection.addAll(files)
    }

    /**
     * Open files are ordered by how similar their project path is to the current file's path.
     */
    private fun addOpenedFiles(collection: MutableCollection<VirtualFileWithType>, file: PsiFile) {
        val virtualFile = file.virtualFile
        val filePath = virtualFile.projectFilePath(project)
        val openFiles = FileEditorManager.getInstance(project).openFiles.asSequence()
            .filter(filesFilter(file))
            .sortedByDescending { getSimilarity(it.projectFilePath(project), filePath) }
            .map { VirtualFileWithType(it, FileType.Opened) }
        collection.addAll(openFiles)
    }

    /**
     * A candidate must be smaller than MAX_FILE_SIZE, lie in project content and have the same PSI
     * language as the current file.
     */
    private fun filesFilter(file: PsiFile): (VirtualFile) -> Boolean =
        { it.length < MAX_FILE_SIZE && ProjectFileIndex.getInstance(project).isInContent(it)
                && PsiManager.getInstance(project).findFile(it)?.language == file.language
        }

    /**
     * The sorted list is cached per path, so new files may be missed until the entry expires.
     */
    private fun addNearestFiles(collection: MutableCollection<VirtualFileWithType>, file: PsiFile, ragSettings: RAGSettings) {
        val filePath = file.projectFilePath()
        val nearestFiles = vfCache.get(filePath) {
            getProjectFiles(file, ragSettings)
                .sortedByDescending { getSimilarity(it.projectFilePath(project), filePath) }
        }.map { VirtualFileWithType(it, FileType.Nearest) }
        collection.addAll(nearestFiles)
    }

    /**
     * The file's own directory is walked first, then the ancestor. Siblings therefore come first,
     * and the traversal limit is checked against the shared set, so files from the first walk
     * count toward the second.
     */
    private fun getProjectFiles(file: PsiFile, ragSettings: RAGSettings): Set<VirtualFile> {
        val virtualFile = file.virtualFile
        val rootFolder = getDistantParent(virtualFile, ragSettings.dirTraversingLevel)
        val result = LinkedHashSet<VirtualFile>()
        val filesFilter = filesFilter(file)
        addFilesUnderDirectory(result, file.virtualFile.parent, ragSettings.filesTraversingLimit, filesFilter)
        addFilesUnderDirectory(result, rootFolder, ragSettings.filesTraversingLimit, filesFilter)
        return result
    }

    /**
     * Climbs at most maxLevel steps above the file's directory, stopping at the project base path
     * or a root. For /p/a/b/c/F.kt with base /p and maxLevel 2, it returns /p/a. With maxLevel 0
     * it returns the file's own directory.
     */
    private fun getDistantParent(file: VirtualFile, maxLevel: Int): VirtualFile {
        var rootFolder = file.parent
        var level = 0
        while (level++ < maxLevel && rootFolder.path != project.basePath && rootFolder.parent != null) {
            rootFolder = rootFolder.parent
        }
        return rootFolder
    }

    private fun addFilesUnderDirectory(
        collection: MutableCollection<VirtualFile>,
        file: VirtualFile,
        filesTraversingLimit: Int,
        filesFilter: (VirtualFile) -> Boolean,
    ) {
        // Returning false from the callback stops the iteration once the limit is reached.
        ProjectFileIndex.getInstance(project).iterateContentUnderDirectory(file) {
            if (!it.isDirectory && filesFilter(it)) {
                collection.add(it)
            }
            collection.size < filesTraversingLimit
        }
    }

    /**
     * Returns one minus the edit distance divided by the longer length. For "abc" and "abd" that
     * is (3-1)/3, about 0.67. Two empty strings give 0, not 1.
     */
    internal fun getSimilarity(str1: String, str2: String): Double {
        ProgressManager.checkCanceled()
        val maxLength = max(str1.length, str2.length)
        if (maxLength == 0) return 0.0
        return ((maxLength * 1.0) - EditDistance.optimalAlignment(str1, str2, true, 100)) / maxLength
    }

    /**
     * Equality and hash use only the file, so a set holds each file once regardless of its type.
     */
    internal data class VirtualFileWithType(val file: VirtualFile, val type: FileType) {
        override fun equals(other: Any?) = when {
            this === other -> true
            javaClass != other?.javaClass -> false
            (other as VirtualFileWithType).file == this.file -> true
            else -> false
        }

        override fun hashCode() = file.hashCode()
    }

    companion object {
        fun getInstance(project: Project): SimilarContextRetriever = project.service()

        val HISTORY_TIME_LIMIT = 30.minutes

        /**
         * This limit in bytes is compared with VirtualFile.length.
         */
        const val MAX_FILE_SIZE = 50 * 1024

        fun isEnabledFor(language: Language) =
            FullLineLanguageSupporter.modelSettingsFor(language)?.ragEnabled ?: false

        /**
         * Drops the first id produced by encode. An empty encoding yields an empty array.
         */
        internal fun Tokenizer.encodeWithoutFirst(string: String): IntArray {
            val ids = encode(string)
            return ids.sliceArray(1 until ids.size)
        }

        /**
         * Each marker is represented by the last id of its own encoding.
         */
        fun Tokenizer.encodeMarkers(markers: List<String>) = markers.map { encode(it).last() }

        private fun concatenate(lists: List<IntArray>) =
            lists.flatMap { it.asList() }.toIntArray()

        /**
         * Returns 0 when both sets are empty, which avoids division by zero.
         */
        private fun jaccardSimilarity(contextIds: Set<Int>, tokenIds: Set<Int>): Double {
            val intersection = tokenIds.intersect(contextIds).size
            val union = tokenIds.union(contextIds).size
            return if (union == 0) 0.0 else intersection.toDouble() / union
        }
    }
}
