/*
 * Tests FullLineInlineCompletionProvider on four points: when it is enabled, which events each UX
 * mode accepts, the caret move after an accepted suggestion, and how typing updates a shown
 * suggestion. The provider reads a system property, a registry key and the application-wide
 * settings, all shared between tests. tearDown puts each back to its enabled default.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionInsertEnvironment
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestionUpdateManager.UpdateResult
import com.intellij.codeInsight.inline.completion.TypingEvent
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionGrayTextElement
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupEvent
import com.intellij.codeInsight.lookup.PrefixMatcher
import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInsertHandler
import com.intellij.ml.inline.completion.impl.inline.MLCompletionLookupItemInsertedEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFileFactory
import org.jetbrains.completion.full.line.cpu.FullLineAvxCheckService
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FullLineInlineCompletionProviderTest {
    private val project = Project("test", null)
    /**
     * The caret stays at 0 on this three-character document; the events below only need an editor
     * to refer to.
     */
    private val editor = Editor(Document("<p>"), project)
    private val provider = FullLineInlineCompletionProvider()
    private val settings = FullLineSettings.getInstance().settingsState
    private val directCall = InlineCompletionEvent.DirectCall(editor)
    private val typing = InlineCompletionEvent.DocumentChange(TypingEvent("p", 2), editor)
    /**
     * A lookup with no current item and an empty prefix matcher, which is enough to build a cancel
     * event.
     */
    private val lookupCancelled = InlineCompletionEvent.LookupCancelled(LookupEvent(object : Lookup {
        override val currentItem: LookupElement? = null
        override fun itemMatcher(item: LookupElement) = PrefixMatcher("")
    }, null), editor)

    @AfterEach
    fun tearDown() {
        System.clearProperty("idea.is.unit.test")
        Registry.get("inline.completion.full.line.enabled").setValue(true)
        settings.enable = true
        settings.uxMode = FullLineUXMode.Inline
    }

    @Test
    fun `the registry, the settings and a pending CPU check turn it off`() {
        // The test expects a newly created check service to keep the provider off while the
        // unit-test property is unset.
        ApplicationManager.getApplication().replaceService(FullLineAvxCheckService::class.java, FullLineAvxCheckService())
        assertFalse(provider.isEnabled(directCall))

        // With the property set, the same service no longer blocks the provider, so the settings
        // and registry switches below are checked one at a time.
        System.setProperty("idea.is.unit.test", "true")
        assertTrue(provider.isEnabled(directCall))
        settings.enable = false
        assertFalse(provider.isEnabled(directCall))
        settings.enable = true
        Registry.get("inline.completion.full.line.enabled").setValue(false)
        assertFalse(provider.isEnabled(directCall))
    }

    @Test
    fun `each mode takes its own events`() {
        System.setProperty("idea.is.unit.test", "true")
        val inserted = MLCompletionLookupItemInsertedEvent(editor)
        // Columns are direct call, typing, lookup item insertion and lookup cancel. Inline takes
        // all but the cancel; InlineOnlyAction takes only the direct call; InlineExtension takes
        // only the cancel; InlineSemiExtension takes insertion and cancel.
        val expected = mapOf(
            FullLineUXMode.Inline to listOf(true, true, true, false),
            FullLineUXMode.InlineOnlyAction to listOf(true, false, false, false),
            FullLineUXMode.InlineExtension to listOf(false, false, false, true),
            FullLineUXMode.InlineSemiExtension to listOf(false, false, true, true),
        )
        for ((mode, enabled) in expected) {
            settings.uxMode = mode
            // The mode name is the failure message, so a failure names the row that disagrees.
            assertEquals(enabled, listOf(directCall, typing, inserted, lookupCancelled).map(provider::isEnabled), mode.name)
        }
        // With InlineSemiExtension left set by the loop, a cancelled lookup is expected to restart
        // completion.
        assertTrue(provider.restartOn(lookupCancelled))
    }

    @Test
    fun `accepting moves the caret before the closing text, and typing keeps or drops the suggestion`() {
        val text = "<div></div>"
        val file = PsiFileFactory.getInstance(project).createFileFromText("a.html", HTMLLanguage.INSTANCE, text)
        // The caret sits at the end of the text, offset 11.
        val accepted = Editor(Document(text), project).apply { caretModel.moveToOffset(text.length) }
        // The stored shift of -6 is applied to the caret after insertion: 11 - 6 = 5, the start of
        // "</div>".
        val data = UserDataHolderBase().apply { putUserData(MLCompletionInsertHandler.CARET_SHIFT_AFTER_INSERTION_KEY, -6) }
        provider.insertHandler.afterInsertion(InlineCompletionInsertEnvironment(accepted, file, data), emptyList())
        assertEquals(text.indexOf("</div>"), accepted.caretModel.offset)

        // A shown suggestion with one gray element, "div>".
        val shown = InlineCompletionVariant.Snapshot(data, listOf(InlineCompletionGrayTextElement("div>")))
        // Typing "di", a prefix of the gray text, keeps the suggestion trimmed to "v>". Typing "x"
        // matches nothing and drops it. A non-typing event leaves it unchanged.
        val kept = provider.suggestionUpdateManager.update(typing.copyWith("di"), shown) as UpdateResult.Changed
        assertEquals("v>", kept.snapshot.elements.single().text)
        assertSame(UpdateResult.Invalidated, provider.suggestionUpdateManager.update(typing.copyWith("x"), shown))
        assertSame(UpdateResult.Same, provider.suggestionUpdateManager.update(directCall, shown))
    }

    /**
     * Builds a fresh event from the typed text alone, on the test editor at position 3; nothing of
     * the receiver is reused.
     */
    private fun InlineCompletionEvent.DocumentChange.copyWith(typed: String) =
        InlineCompletionEvent.DocumentChange(TypingEvent(typed, 3), editor)
}
