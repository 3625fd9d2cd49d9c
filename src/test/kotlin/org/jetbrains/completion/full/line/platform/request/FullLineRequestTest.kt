/*
 * Tests two things. FullLineRequest.of sorts a completion request into applicable, skipped, or
 * inapplicable with a reason. The request executor lets a newer task take over from a running one.
 * Language enablement and the power save property are global, so tearDown restores them.
 */
package org.jetbrains.completion.full.line.platform.request

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.lang.Language
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.html.XMLLanguage
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.platform.request.FullLineRequest.InapplicableReason
import org.jetbrains.completion.full.line.platform.request.executor.ProviderRequestExecutor
import org.jetbrains.completion.full.line.platform.request.executor.ProviderTask
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test

class FullLineRequestTest {
    private fun request(text: String, language: Language = HTMLLanguage.INSTANCE): FullLineRequest {
        // '|' marks the caret; its index is also the offset in the stripped text, and both ends of
        // the request use it.
        val offset = text.indexOf('|')
        val file = PsiFileFactory.getInstance(Project("test", null)).createFileFromText("a.html", language, text.replace("|", ""))
        val editor = Editor(file.fileDocument, file.project)
        return runBlocking { FullLineRequest.of(InlineCompletionRequest(InlineCompletionEvent.DirectCall(editor), file, editor, file.fileDocument, offset, offset)) }
    }

    /**
     * Throws ClassCastException when the request is not inapplicable, so a request of the wrong
     * kind fails the test.
     */
    private fun reasonOf(request: FullLineRequest) = (request as FullLineRequest.Inapplicable).reason

    @AfterEach
    fun tearDown() {
        FullLineSettings.getInstance().getLangState(HTMLLanguage.INSTANCE).enabled = true
        System.clearProperty("idea.power.save.mode")
    }

    @Test
    fun `a request is applicable, skipped in a comment, or inapplicable for the first reason that holds`() {
        assertInstanceOf(FullLineRequest.Applicable::class.java, request("<body>\n  <p>|"))
        // A caret inside an HTML comment gives a skipped request rather than an inapplicable one.
        assertInstanceOf(FullLineRequest.Skipped::class.java, request("<body>\n  <!-- a| -->"))
        // The same kind of markup in XML is expected to be rejected for its language, with power
        // save still off.
        assertEquals(InapplicableReason.LANGUAGE_IS_NOT_SUPPORTED, reasonOf(request("<a>|", XMLLanguage.INSTANCE)))

        System.setProperty("idea.power.save.mode", "true")
        // Power save alone gives IN_POWER_SAFE_MODE.
        assertEquals(InapplicableReason.IN_POWER_SAFE_MODE, reasonOf(request("<p>|")))
        FullLineSettings.getInstance().getLangState(HTMLLanguage.INSTANCE).enabled = false
        // Power save is still on, yet disabling HTML changes the reason, so DISABLED_LANGUAGE is
        // checked before power save.
        assertEquals(InapplicableReason.DISABLED_LANGUAGE, reasonOf(request("<p>|")))
    }

    /**
     * A task whose result comes from work and whose shouldInterrupt always returns the given flag.
     */
    private fun task(interrupts: Boolean, work: suspend () -> String?) = object : ProviderTask<String> {
        override suspend fun execute(progress: GenerationProgress) = work()
        override fun shouldInterrupt(otherProgress: GenerationProgress) = interrupts
    }

    @Test
    fun `a request cancelled while the task it replaces stops leaves the executor free for the next`() = runBlocking {
        val executor = ProviderRequestExecutor.getInstance()
        val started = CompletableDeferred<Unit>()
        // The first task runs off the test thread. Once cancelled, it keeps running for another
        // second in a non-cancellable delay.
        launch(Dispatchers.Default) {
            executor.execute(task(interrupts = false) {
                started.complete(Unit)
                try { awaitCancellation() } finally { withContext(NonCancellable) { delay(1000) } }
            })
        }
        started.await()
        // This task reports that it interrupts, so it is expected to take over from the first task
        // while that task is still busy stopping.
        val replacing = launch(Dispatchers.Default) { executor.execute(task(interrupts = true) { "replacing" }) }
        delay(200)
        // Cancelled 200 ms in, well inside the first task's one-second stop.
        replacing.cancel()

        // The next request must finish within 5 seconds, otherwise the cancelled replacement has
        // left the executor held. runBlocking also waits for the first launch, so the test ends
        // only once that task has stopped.
        assertEquals("next", withTimeout(5000) { executor.execute(task(interrupts = false) { "next" }) })
    }
}
