/*
 * Checks that NativeServerManager refuses to launch a server binary whose signature file does not
 * verify. The binary is a shell script whose only effect is to create a marker file. When launch
 * fails, the marker's absence shows that the process never ran.
 */
package org.jetbrains.completion.full.line.local.services

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.diagnostic.Attachment
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.ModelFileSchema
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.settings.CacheSettings
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class NativeServerManagerTest {
    @Test
    fun `a binary that fails the sign check is not started`() {
        val folder = Files.createTempDirectory("full-line-sign").toFile()
        val started = folder.resolve("started")
        // The script needs /bin/sh; the marker path is single-quoted inside it.
        val server = folder.resolve("server").apply { writeText("#!/bin/sh\ntouch '$started'\n"); setExecutable(true) }
        val sign = folder.resolve("server.sig").apply { writeText("not a sign") }
        val silent = object : NativeServerDiagnosticCallback {
            override fun grpcChannelStateChanged(connectivityState: String) = Unit
            override fun connectionAddress(hostname: String, port: Int) = Unit
            // A callback that ignores every event and offers an empty log attachment.
            override fun getLogsAttachment() = Attachment("log", "")
        }

        // Any exception type passes; the test only requires that launch does not return normally.
        assertThrows<Exception> {
            runBlocking {
                NativeServerManager().launch(
                    server, sign, folder.resolve("corpus.txt"), LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.LLAMA_NATIVE),
                    ModelSchema("HTML", null, LocalInferenceType.LLAMA_NATIVE, "1.0", ModelFileSchema("bpe.txt"), ModelFileSchema("corpus.txt"), null),
                    LocalInferenceParameters(2, 8, CacheSettings(0)), silent, onStartupTimeLimit = {},
                )
            }
        }
        // Gives a process that had been started time to create the marker, so the check below
        // cannot pass merely because the script was still starting.
        Thread.sleep(300)
        assertFalse(started.exists())
        folder.deleteRecursively()
    }
}
