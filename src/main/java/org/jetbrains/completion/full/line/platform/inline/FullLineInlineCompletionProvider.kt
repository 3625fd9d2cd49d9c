/*
 * Supplies full-line inline completion suggestions by deciding which editor events may start a
 * request, how long to debounce and how long to hold back the first result. isEnabled checks a
 * registry flag, CPU compatibility (or unit test mode), the plugin settings and the UX mode before
 * any request runs. getDebounceDelay and getMinimalDuration both read the language's inline
 * debounce policy, so together they set the minimum time before anything is shown.
 * getSuggestionDebounced wraps a FullLineSuggestionElementsEmitter in delayedFlow and builds a
 * single suggestion from it, sharing one UserDataHolderBase between the emitter and the
 * suggestion.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionProviderID
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSingleSuggestion
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.ml.inline.completion.impl.inline.MLCompletionAutoRetryEvent
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInlineCompletionProvider
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInlineCompletionUtils
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInsertHandler
import com.intellij.ml.inline.completion.impl.inline.MLCompletionLookupItemInsertedEvent
import com.intellij.ml.inline.completion.impl.inline.MLCompletionSuggestionUpdateManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.registry.Registry
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import org.jetbrains.completion.full.line.cpu.FullLineAvxCheckService
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.settings.FullLineSettings

@Suppress("UnstableApiUsage", "ExperimentalCoroutinesApi")
internal class FullLineInlineCompletionProvider : MLCompletionInlineCompletionProvider() {
    override val id = InlineCompletionProviderID("FullLineInlineCompletionProvider")
    override val providerPresentation = FullLineInlineCompletionProviderPresentation()

    override suspend fun getDebounceDelay(request: InlineCompletionRequest): Duration {
        // A language with no supporter gets no debounce at all.
        val supporter = FullLineLanguageSupporter.getInstance(request.file.language) ?: return Duration.ZERO

        // For example, a delayBeforeInvocationMs of 150 gives a 150 ms debounce.
        return supporter.languageSettings.inlineDebouncePolicy.delayBeforeInvocationMs.toDuration(DurationUnit.MILLISECONDS)
    }

    override val insertHandler: MLCompletionInsertHandler = FullLineInlineCompletionInsertHandler()
    override val suggestionUpdateManager: MLCompletionSuggestionUpdateManager = FullLineSuggestionUpdateManager()

    override fun isEnabled(event: InlineCompletionEvent): Boolean {
        if (!Registry.`is`("inline.completion.full.line.enabled")) return false

        // The comparison with true means a null answer from the asynchronous check counts as
        // incompatible, as false does, except in unit test mode.
        val isCompatible = FullLineAvxCheckService.getInstance().getIsCompatibleOrCheckAsync() == true || ApplicationManager.getApplication().isUnitTestMode
        if (!isCompatible) return false

        val settings = FullLineSettings.getInstance()
        val mlSettings = MLCompletionSettings.getInstance()
        val triggerOnTyping = mlSettings.state.triggerOnTypings

        if (!settings.isEnabled) return false

        // Each UX mode accepts its own set of events; an event the mode does not list disables the
        // provider.
        return when (val mode = settings.uxMode) {
            // In this mode only an explicit invocation shows a suggestion.
            FullLineUXMode.InlineOnlyAction -> event is InlineCompletionEvent.DirectCall

            // Direct calls and auto-retries are always accepted here, while document changes and
            // inserted lookup items count only when typing triggers are on.
            FullLineUXMode.Inline -> event is InlineCompletionEvent.DirectCall ||
                (triggerOnTyping &&
                    (
                        event is InlineCompletionEvent.DocumentChange ||
                            event is MLCompletionLookupItemInsertedEvent
                        )
                    ) ||
                (event is MLCompletionAutoRetryEvent)

            FullLineUXMode.InlineExtension, FullLineUXMode.InlineSemiExtension -> when (event) {
                is InlineCompletionEvent.DocumentChange -> {
                    // Typing triggers only when ActiveLookupFinder finds a lookup under read
                    // access.
                    triggerOnTyping &&
                        runReadAction(ActiveLookupFinder(event)) != null
                }

                is InlineCompletionEvent.LookupChange -> {
                    // A lookup change proceeds only if the current item's lookup string starts
                    // with this prefix; with no current item the result is false.
                    val prefix = runReadAction(LookupItemPrefixFinder(event))
                    event.event.lookup.currentItem?.lookupString?.startsWith(prefix) ?: false
                }

                is MLCompletionLookupItemInsertedEvent -> {
                    // Inserting a lookup item triggers only in the semi-extension mode, and only
                    // with typing triggers on.
                    triggerOnTyping && mode == FullLineUXMode.InlineSemiExtension
                }

                is InlineCompletionEvent.LookupCancelled -> true
                else -> false
            }
        }
    }

    override fun restartOn(event: InlineCompletionEvent): Boolean {
        val uxMode = FullLineSettings.getInstance().uxMode
        // A running session restarts on lookup events, but only in the inline-extension modes.
        return event is InlineCompletionEvent.InlineLookupEvent && uxMode in FullLineUXMode.inlineExtensionModes
    }

    override suspend fun getSuggestionDebounced(request: InlineCompletionRequest): InlineCompletionSuggestion {
        // Taken before the applicability check so the elements emitter sees the time from the
        // start of this call.
        val debounceStartTime = System.currentTimeMillis()
        // Requests that fail the applicability check return an empty suggestion before any flow or
        // request object is built.
        if (!MLCompletionInlineCompletionUtils.isApplicableRequest(request)) return InlineCompletionSuggestion.Empty
        val flRequest = FullLineRequest.of(request)
        // The emitter and the built suggestion receive this same holder.
        val data = UserDataHolderBase()

        val elements = delayedFlow(
            getMinimalDuration(flRequest),
            FullLineSuggestionElementsEmitter(flRequest, debounceStartTime, request, data)
        )
        return InlineCompletionSingleSuggestion.build(data, elements)
    }

    override fun shouldBeForced(request: InlineCompletionRequest): Boolean {
        val isDirectCall = request.event is InlineCompletionEvent.DirectCall
        val onLookupClose = request.event is InlineCompletionEvent.LookupCancelled

        // Direct calls and closing the lookup are forced; every other event is not.
        return isDirectCall || onLookupClose
    }

    private fun getMinimalDuration(flRequest: FullLineRequest): Duration {
        return if (flRequest is FullLineRequest.Base) {
            val debouncePolicy = flRequest.supporterHolder.supporter.languageSettings.inlineDebouncePolicy
            // Debounce time already counts toward the minimum: with minTimeToShowMs 400 and
            // delayBeforeInvocationMs 150 the extra wait is 250 ms, and a minimum below the
            // debounce is clamped to 0.
            val delay = (debouncePolicy.minTimeToShowMs - debouncePolicy.delayBeforeInvocationMs).coerceAtLeast(0)
            delay.toDuration(DurationUnit.MILLISECONDS)
        } else {
            // Requests that are not Base requests add no wait after the debounce.
            Duration.ZERO
        }
    }

    /**
     * Starts the given [block] flow execution immediately,
     * but delays _the first emitted element_ at least by the [minimalDuration].
     */
    private fun <T> delayedFlow(minimalDuration: Duration, block: suspend FlowCollector<T>.() -> Unit): Flow<T> {
        // Elapsed time is measured from when the flow is built, not from when it is collected.
        val startTime = System.currentTimeMillis()
        // The flag is set on the first element, so later elements pass through with no delay.
        val delayed = AtomicBoolean(false)

        return flow(block).onEach {
            if (!delayed.getAndSet(true)) {
                val passed = (System.currentTimeMillis() - startTime).toDuration(DurationUnit.MILLISECONDS)
                // If 100 ms have passed against a 250 ms minimum, this waits 150 ms; once the
                // minimum has passed the duration is zero or negative and delay returns at once.
                delay(minimalDuration - passed)
            }
        }
    }
}
