/*
 * Builds the full line completion settings page. When no third-party completion conflict exists, a
 * master checkbox bound to the `enable` flag gates everything below it: an optional warning, one
 * checkbox per displayed language, and a model download consent combo box. When a conflict exists,
 * only a cleared, disabled checkbox is shown and the page reports itself as switched off.
 * Displayed languages are filtered, sorted and grouped by shared local model before rows are
 * built. Applying the page also constructs `LocalGeneratorsShutdown`.
 */
package org.jetbrains.completion.full.line.settings.ui

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionConfigurableBase
import com.intellij.ml.inline.completion.impl.thirdparty.MLCompletionThirdPartyConflictSupport
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toNullableProperty
import com.intellij.ui.layout.ComponentPredicate
import kotlin.reflect.KMutableProperty0
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.cpu.FullLineAvxCheckService
import org.jetbrains.completion.full.line.language.getLocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.LocalGeneratorsCache
import org.jetbrains.completion.full.line.local.files.DownloadModelConsentPolicy
import org.jetbrains.completion.full.line.local.files.LocalModelsDownloadConsentManager
import org.jetbrains.completion.full.line.local.files.LocalModelsShipmentState
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.completion.full.line.settings.NightlySupport
import org.jetbrains.completion.full.line.settings.ui.components.languageCheckBox

class FullLineReducedConfigurable : MLCompletionConfigurableBase() {
    private val settings: FullLineSettings = service()

    /**
     * Assigned only in the no-conflict branch, before `enabledIf` reads it. It is never assigned
     * when a conflict exists, so reading it on that path would throw.
     */
    private lateinit var flccEnabled: ComponentPredicate
    private val generalState = settings.settingsState

    override val helpTopic: String
        get() = "full.line.completion.settings"

    override val id: String
        get() = helpTopic

    override val displayName: String
        get() = FullLineBundle.message("full.line.configurable.name")

    /**
     * Returns the predicate that tracks the master checkbox, or `ComponentPredicate.FALSE` when a
     * conflict makes the feature unavailable.
     */
    override fun Panel.createSwitchableContent(): ComponentPredicate {
        if (!MLCompletionThirdPartyConflictSupport.getInstance().conflictExists()) {
            row {
                flccEnabled =
                    checkBox(FullLineBundle.message("full.line.settings.header"))
                        .comment(FullLineBundle.message("full.line.settings.header.description"))
                        .bindSelected(generalState::enable)
                        .selected
            }
            indent {
                // Only an explicit `false` shows the AVX2 warning. This warning takes precedence
                // over the launch-errors warning, so at most one of the two appears.
                if (FullLineAvxCheckService.getInstance().getIsCompatible() == false) {
                    row {
                        text(
                            "<icon src='AllIcons.General.Warning'>&nbsp;" +
                                    FullLineBundle.message("full.line.settings.header.comment.avx2.unsupported")
                        )
                    }
                } else if (LocalGeneratorsCache.getInstance().hasBlockedDescriptors()) {
                    row {
                        text(
                            "<icon src='AllIcons.General.Warning'>&nbsp;" +
                                    FullLineBundle.message("full.line.settings.header.comment.launch.errors")
                        )
                    }
                }

                // Built inside the indented block, so every language row and the consent combo box
                // are disabled while the master checkbox is cleared.
                settings()
            }.enabledIf(flccEnabled)
            return flccEnabled
        } else {
            // This checkbox is not bound to settings, so the stored `enable` value is left
            // untouched while the conflict persists.
            row {
                checkBox(FullLineBundle.message("full.line.settings.header"))
                    .selected(false)
                    .enabled(false)
            }
            return ComponentPredicate.FALSE
        }
    }

    private fun Panel.notAvailable(cause: String): Row = row {
        label(cause)
    }

    private fun Panel.settings() {
        LOG.info("Settings opening")

        // Full line supported languages
        val allLanguagesSupporters = FullLineSettings
            .availableLanguagesWithModel
            .mapNotNull { FullLineLanguageSupporter.getHolder(it) }
        // Languages without a supporter holder were already dropped by `mapNotNull`. Of the rest,
        // a language is kept only if it has model settings and is either shown in settings or the
        // build is nightly.
        val filteredLanguagesSupporters = allLanguagesSupporters
            .filter { supportHolder ->
                supportHolder.supporter.let { supporter ->
                    (NightlySupport.isNightly() || supporter.showInSettings) && supporter.modelSettings != null
                }
            }
        val displayedLanguages: List<Language> =
            sortDisplayedLanguages(filteredLanguagesSupporters.map { it.language })
        // With nothing to list, only a notice row is added, and the consent combo box is omitted
        // as well.
        if (displayedLanguages.isEmpty()) {
            notAvailable("No supported languages installed")
            return
        }
        localModels(displayedLanguages)
        row {
            downloadConsentPolicy()
        }.topGap(TopGap.SMALL)
    }

    private fun Panel.localModels(languages: List<Language>) {
        // Each checkbox receives the full list of displayed languages along with its own language.
        languages.map { lang ->
            row {
                languageCheckBox(settings, lang, languages, LOG, LanguageDisplayNameResolver(lang))
            }
        }
        // Registered once per panel build and runs when the page is applied, after the bound
        // language settings are written.
        onApply { LocalGeneratorsShutdown() }
    }

    /**
     * The cast presents the consent manager wrapper as a mutable property, so `bindItem` can read
     * and write the policy through it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Row.downloadConsentPolicy() {
        label(FullLineBundle.message("full.line.settings.download.policy.label"))
        comboBox(
            DownloadModelConsentPolicy.entries,
            SimpleListCellRenderer.create(DownloadConsentPolicyLabelUpdater),
        ).bindItem(
            (DownloadConsentPolicyReference(LocalModelsDownloadConsentManager.getInstance()) as KMutableProperty0<DownloadModelConsentPolicy>)
                .toNullableProperty()
        )
    }

    // Bundled languages first, then languages sharing the same local model are kept together
    private fun sortDisplayedLanguages(languages: List<Language>): List<Language> =
        languages
            .map { it to (LocalModelsShipmentState.getState(it) == LocalModelsShipmentState.BUNDLED) }
            .sortedWith(compareByDescending<Pair<Language, Boolean>> { it.second }.thenBy { it.first.displayName })
            .map { it.first }
            .map { it to FullLineLanguageSupporter.modelSettingsFor(it)?.getLocalModelDescriptor() }
            .run {
                // Each language joins the first group whose first entry has an equal descriptor,
                // and a null descriptor matches other nulls. Groups keep their first-appearance
                // order. For example, the sorted input A(bundled, d1), B(d2), C(d1) groups into
                // [A, C], [B] and flattens to A, C, B. A non-bundled language can therefore follow
                // a bundled one that shares its model.
                val languagesGroups =
                    mutableListOf<MutableList<Pair<Language, LocalModelDescriptor?>>>()
                for ((language, maybeDescriptor) in this) {
                    languagesGroups
                        .firstOrNull { collected -> collected.first().second == maybeDescriptor }
                        ?.add(language to maybeDescriptor)
                        ?: languagesGroups.add(mutableListOf(language to maybeDescriptor))
                }
                languagesGroups.flatten()
            }
            .map { it.first }

    companion object {
        /**
         * Also passed to each language checkbox, so its log messages share this logger.
         */
        internal val LOG = logger<FullLineReducedConfigurable>()
    }
}
