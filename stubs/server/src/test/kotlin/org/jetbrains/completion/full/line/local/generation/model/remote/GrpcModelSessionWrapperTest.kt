package org.jetbrains.completion.full.line.local.generation.model.remote

import com.intellij.lang.html.HTMLLanguage
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.diagnostic
import org.jetbrains.completion.full.line.launcher
import org.jetbrains.completion.full.line.local.ModelFileSchema
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.NativeServerSchema
import org.jetbrains.completion.full.line.local.services.SignManager
import org.jetbrains.completion.full.line.modelFolder
import org.jetbrains.completion.full.line.serverProcesses
import org.jetbrains.completion.full.line.settings.CacheSettings
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GrpcModelSessionWrapperTest {
    @Test
    fun `launch starts the server and shutdown has it end on terminate, with no death reported`() {
        var died = false
        val wrapper = GrpcModelSessionWrapper(
            modelFolder.resolve("corpus.html"), launcher, launcher.resolveSibling("launch.sig"),
            LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.LLAMA_NATIVE),
            ModelSchema("HTML", null, LocalInferenceType.LLAMA_NATIVE, "1.0", ModelFileSchema("tokenizer.txt"), ModelFileSchema("corpus.html"), NativeServerSchema("1.0", "server.zip", "launch", "launch.sig")),
            LocalInferenceParameters(2, 8, CacheSettings(2)), diagnostic(), onServerDeath = { died = true },
        )
        SignManager.getInstance().suppressChecks { runBlocking { wrapper.launch() } }
        val server = serverProcesses().single()

        val started = System.nanoTime()
        wrapper.shutdown()
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started)
        // The wrapper kills a server still alive 5 seconds after terminate; this one ended on terminate.
        assertFalse(server.isAlive)
        assertTrue(tookMs < 5_000, "shutdown took $tookMs ms")
        // The end of the process reaches the listeners on the handler's own thread.
        Thread.sleep(500)
        assertFalse(died)
    }
}
