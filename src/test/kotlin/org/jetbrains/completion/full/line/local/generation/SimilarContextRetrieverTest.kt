/*
 * Tests SimilarContextRetriever in two ways: splitting token ids into overlapping chunks, and
 * picking, across a temporary project, the chunk of another file that best matches the current
 * one. The second test registers an HTML supporter with line-based chunking, so tearDown must
 * remove it before other tests run.
 */
package org.jetbrains.completion.full.line.local.generation

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import kotlin.io.path.writeText
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.TestSupporter
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.RAGSettings
import org.jetbrains.completion.full.line.registerSupporters
import org.jetbrains.completion.full.line.testTokenizer
import org.jetbrains.completion.full.line.unregisterSupporters
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SimilarContextRetrieverTest {
    // With merges of indentation; a line break must still end each line.
    private val tokenizer = testTokenizer("  ", "\n  ")
    /**
     * Shared base settings; each test uses copy to override the chunking fields it exercises.
     */
    private val settings = RAGSettings(
        minContextSize = 1, chunkByTokens = true, maxChunksNumber = 1, maxRagContextSize = 200, chunkSize = 8,
        chunkStride = 8, dropLastChunk = false, chunkContinuationSize = 2, maxChunksToRetrieve = 100, dirTraversingLevel = 1,
        filesTraversingLimit = 10, cacheSimilarityThreshold = 0.5, fromTheSameFile = false, chunksFilterThreshold = 0.0, addFilePaths = false,
    )

    @AfterEach
    fun tearDown() = unregisterSupporters()

    @Test
    fun `chunks by tokens with stride and continuation`() {
        val retriever = SimilarContextRetriever(Project("test", null))
        // With 10 ids, size 4 and stride 3, windows start at 0, 3, 6 and 9. Each window gains up
        // to 2 continuation ids, is cut at the end of the ids and is led by the prefix 99. With
        // dropLastChunk false, the lone last window [9] is kept.
        val chunks = retriever.chunkByTokens(intArrayOf(99), IntArray(10) { it }, settings.copy(chunkSize = 4, chunkStride = 3))

        assertEquals(listOf(listOf(99, 0, 1, 2, 3, 4, 5), listOf(99, 3, 4, 5, 6, 7, 8), listOf(99, 6, 7, 8, 9), listOf(99, 9)), chunks.map { it.ids.toList() })
    }

    @Test
    fun `takes the most similar lines of another indented file`() = runBlocking {
        // Chunks of 2 lines with stride 2 and 1 continuation line make the first chunk of
        // similar.html cover all three of its lines.
        val byLines = settings.copy(chunkByTokens = false, chunkSize = 2, chunkStride = 2, chunkContinuationSize = 1)
        registerSupporters("HTML" to TestSupporter(ModelSettings(HTMLLanguage.INSTANCE, ragEnabled = true, ragSettings = byLines)))
        val root = Files.createTempDirectory("project")
        root.resolve("similar.html").writeText("<table>\n  <tr>\n    <td>Zorblax</td>")
        // This file shares no text with current.html, and the retriever is expected to pass over
        // it.
        root.resolve("other.html").writeText("qqqqqqqqqq")
        root.resolve("current.html").writeText("<table>\n  <tr>\n    <td>")
        val project = Project("test", root.toAbsolutePath().toString())
        val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(root.resolve("current.html"))!!)!!

        val result = SimilarContextRetriever.getInstance(project).getSimilarContextIds(file, tokenizer, tokenizer.encode(file.text), 3)

        // The expected context is the file name, a line break and the whole of similar.html,
        // including the closing text that the current file lacks. maxChunksNumber 1 leaves a
        // single chunk.
        assertEquals("similar.html\n<table>\n  <tr>\n    <td>Zorblax</td>", tokenizer.decode(result.ids))
        assertEquals(1, result.features?.numberOfChunks)
    }
}
