package org.jetbrains.completion.full.line.local.generation.model.remote

import com.intellij.lang.html.HTMLLanguage
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.diagnostic
import org.jetbrains.completion.full.line.launcher
import org.jetbrains.completion.full.line.lineConfig
import org.jetbrains.completion.full.line.local.ModelFileSchema
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.NativeServerSchema
import org.jetbrains.completion.full.line.local.tokenizer.FullLineTokenizer
import org.jetbrains.completion.full.line.local.services.SignManager
import org.jetbrains.completion.full.line.modelFolder
import org.jetbrains.completion.full.line.serverProcesses
import org.jetbrains.completion.full.line.settings.CacheSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GrpcModelSessionWrapperTest {
    private val tokenizer = FullLineTokenizer.load(modelFolder.resolve("tokenizer.txt"))

    @Test
    fun `init and get score the vocabulary after the corpus, and shutdown terminates the server`() {
        var died = false
        val wrapper = GrpcModelSessionWrapper(
            modelFolder.resolve("corpus.html"), launcher, launcher.resolveSibling("launch.sig"),
            LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.LLAMA_NATIVE),
            ModelSchema("HTML", null, LocalInferenceType.LLAMA_NATIVE, "1.0", ModelFileSchema("tokenizer.txt"), ModelFileSchema("corpus.html"), NativeServerSchema("1.0", "server.zip", "launch", "launch.sig")),
            LocalInferenceParameters(2, 8, CacheSettings(2)), diagnostic(), onServerDeath = { died = true },
        )
        SignManager.getInstance().suppressChecks { runBlocking { wrapper.launch() } }
        val server = serverProcesses().single()

        runBlocking {
            wrapper.session(lineConfig) {
                // The corpus starts with this line, so each next token is the one that follows there.
                val line = tokenizer.encode("<!DOCTYPE html>")
                val context = tokenizer.encode("<!DOCTYPE")
                val init = initLogDistribution(intArrayOf(), context)
                assertEquals(tokenizer.vocabSize, init.distribution.size)
                assertEquals(line[context.size], init.distribution.best())
                assertEquals(context.size, initLogDistribution(intArrayOf(), context).cacheInfo.cacheHit)

                val rows = getLogDistribution(intArrayOf(line[context.size], tokenizer.encode(" lang")[1]), intArrayOf(0, 0))
                assertEquals(listOf(tokenizer.vocabSize, tokenizer.vocabSize), rows.map { it.size })
                assertEquals(line[context.size + 1], rows[0].best())
            }
        }

        wrapper.shutdown()
        assertTrue(server.onExit().get(10, TimeUnit.SECONDS).isAlive.not())
        assertFalse(died)
    }

    private fun DoubleArray.best(): Int = indices.maxBy { this[it] }
}
