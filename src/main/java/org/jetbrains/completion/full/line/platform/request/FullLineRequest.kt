package org.jetbrains.completion.full.line.platform.request

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupFocusDegree
import com.intellij.codeInsight.lookup.LookupManager
import com.intellij.codeInsight.lookup.impl.LookupImpl
import com.intellij.ide.PowerSaveMode
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.thirdparty.MLCompletionThirdPartyConflictSupport
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.platform.logs.FullLineStatsStorage
import org.jetbrains.completion.full.line.platform.logs.InvocationTracker
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.completion.full.line.projectFilePath

sealed interface FullLineRequest {

    class Applicable internal constructor(
        parameters: MLCompletionParameters,
        holder: FullLineLanguageSupportHolder,
        tracker: InvocationTracker,
    ) : Base(parameters, holder, tracker)

    class Skipped internal constructor(
        val reason: String,
        parameters: MLCompletionParameters,
        holder: FullLineLanguageSupportHolder,
        tracker: InvocationTracker,
    ) : Base(parameters, holder, tracker)

    enum class InapplicableReason {
        LANGUAGE_IS_NOT_SUPPORTED,
        DISABLED_IN_RIDER,
        DISABLED_LANGUAGE,
        IS_NOT_MAIN_EDITOR,
        UNSUPPORTED_PLATFORM,
        THIRD_PARTY_CONFLICT,
        IN_POWER_SAFE_MODE,
    }

    data class Inapplicable(
        val language: Language,
        val reason: InapplicableReason,
        val tracker: InvocationTracker,
    ) : FullLineRequest

    /**
     * Invocation tracking is delegated to the supplied tracker, so every request subtype reports
     * through the same tracker it was built with.
     */
    sealed class Base(
        parameters: MLCompletionParameters,
        val supporterHolder: FullLineLanguageSupportHolder,
        tracker: InvocationTracker,
    ) : MLCompletionRequest<FullLineLanguageSupporter>(
        supporterHolder.supporter,
        parameters,
        supporterHolder.language,
    ), FullLineRequest,
        InvocationTracker by tracker {
        /**
         * Reads the file path and lookup state, so callers must hold the read lock.
         */
        @RequiresReadLock
        fun createQuery(): FullLineCompletionQuery {
            val filename = supporterHolder.supporter.customizeFilePath(parameters.file.projectFilePath())
            // Without a lookup item the prefix is empty, and the query is built from the file and
            // offset alone.
            val prefix = parameters.lookupItemPrefix?.let { getPrefix(parameters.editor, it) } ?: ""

            return FullLineCompletionQuery(
                parameters.file,
                parameters.offset,
                filename,
                language,
                prefix,
                sessionLogger,
            )
        }

        private fun Lookup.prefixFromLookup(element: LookupElement?): String {
            // An element with no matcher, or a null element, contributes an empty prefix.
            return element?.let { itemMatcher(it) }?.prefix ?: ""
        }

        private fun getPrefix(editor: Editor, el: LookupElement): String {
            val lookup = LookupManager.getActiveLookup(editor) as? LookupImpl

            val fullInserting = el.lookupString
            val realPrefix = lookup?.prefixFromLookup(el).orEmpty()
            val prefix = realPrefix + lookup?.additionalPrefix.orEmpty()

            // The text after the full prefix (matched prefix plus lookup's additional prefix) is
            // what the item would still insert. Example: lookupString "println", prefix "pri"
            // gives "ntln". If the item does not start with that prefix, nothing is returned.
            return if (el.lookupString.startsWith(prefix)) {
                fullInserting.drop(prefix.count())
            } else {
                ""
            }
        }
    }

    companion object {
        /**
         * The position is resolved under a read action before lookup state is inspected. The
         * lookup element chosen depends on the UX mode. Any other mode ignores the lookup.
         */
        suspend fun of(request: InlineCompletionRequest): FullLineRequest {
            val file = request.file
            val position = readAction(RequestPositionFinder(file, request))
            val lookupElement: LookupElement? = when (FullLineSettings.getInstance().uxMode) {
                FullLineUXMode.InlineSemiExtension -> {
                    val activeLookup = LookupManager.getActiveLookup(request.editor) as? LookupImpl
                    // In semi-extension mode an item is used only when the lookup is focused. An
                    // unfocused or absent lookup yields no element.
                    if (activeLookup == null || activeLookup.lookupFocusDegree != LookupFocusDegree.FOCUSED) {
                        null
                    } else {
                        activeLookup.currentItem
                    }
                }
                FullLineUXMode.InlineExtension -> {
                    // The element carried by the request wins. The active lookup's current item is
                    // only a fallback.
                    request.lookupElement ?: LookupManager.getActiveLookup(request.editor)?.currentItem
                }
                else -> null
            }

            val completionParameters = MLCompletionParameters(
                request.editor,
                file,
                request.endOffset,
                position,
                lookupElement,
                request,
            )

            return FullLineCompletionParameters(completionParameters).buildRequestWithStats()
        }

        /**
         * Wrapper class for [MLCompletionParameters] to choose suitable implementation for [MLCompletionRequest].
         */
        internal class FullLineCompletionParameters(val params: MLCompletionParameters) {
            suspend fun buildRequestWithStats(): FullLineRequest {
                val storage = FullLineStatsStorage.obtain(params)

                // The request is built inside the stats storage's tracked scope. The tracker
                // passed to each result is the one that scope supplies.
                return storage.trackedRequest {
                    buildRequest(it)
                }
            }

            /**
             * Returns Inapplicable for an unsupported language or a global, settings or
             * environment block, and Skipped for a location the supporter rejects. Returns null
             * when the request should proceed.
             */
            private fun buildSkipRequest(tracker: InvocationTracker): FullLineRequest? {
                val language = params.fileLanguage
                val holder = FullLineLanguageSupporter.getHolder(language)
                    ?: return Inapplicable(language, InapplicableReason.LANGUAGE_IS_NOT_SUPPORTED, tracker)
                val supporter = holder.supporter

                val reason = whyInapplicable()
                if (reason != null) {
                    return Inapplicable(language, reason, tracker)
                }

                // A null reason means the position is not skipped, and the caller goes on to build
                // an Applicable request.
                val skipMessage = supporter.skipLocation.getReasonOrNull(params.position) ?: return null

                return Skipped(skipMessage.explanation, params, holder, tracker)
            }

            private suspend fun buildRequest(tracker: InvocationTracker): FullLineRequest {
                // Skip checks run first in their own read action. The full request is built in a
                // second read action only when no skip or inapplicable result was produced.
                // requireNotNull relies on buildSkipRequest having already returned Inapplicable
                // when no holder exists for the language.
                return readAction { buildSkipRequest(tracker) }
                    ?: readAction(
                        ApplicableRequestBuilder(
                            this,
                            requireNotNull(FullLineLanguageSupporter.getHolder(params.fileLanguage)),
                            tracker,
                        )
                    )
            }

            private fun whyInapplicable(): InapplicableReason? {
                val settings = FullLineSettings.getInstance()
                val language = params.fileLanguage

                return when {
                    // Checks are ordered, and the first match decides the reported reason. A
                    // third-party conflict therefore outranks all other causes.
                    MLCompletionThirdPartyConflictSupport.getInstance().conflictExists() ->
                        InapplicableReason.THIRD_PARTY_CONFLICT

                    FullLinePluginInfo.isGloballyDisabled() ->
                        InapplicableReason.DISABLED_IN_RIDER

                    !settings.isEnabled(language) ->
                        InapplicableReason.DISABLED_LANGUAGE

                    // The main-editor check is bypassed in unit-test and headless runs, so
                    // completion can run where there is no main editor.
                    !ApplicationManager.getApplication().isUnitTestMode && !isHeadless() && !isInMainEditor() ->
                        InapplicableReason.IS_NOT_MAIN_EDITOR

                    PowerSaveMode.isEnabled() ->
                        InapplicableReason.IN_POWER_SAFE_MODE

                    else -> null
                }
            }

            private fun isHeadless(): Boolean {
                return ApplicationManager.getApplication().isHeadlessEnvironment
            }

            private fun isInMainEditor(): Boolean {
                return params.editor.editorKind == EditorKind.MAIN_EDITOR
            }
        }
    }
}
