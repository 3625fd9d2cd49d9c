/*
 * Maps numbered experiment groups to full-line completion configurations. Each entry pairs a group
 * number with a full-line on/off flag, a context-initialization interruption flag, and optional
 * lambdas that change ModelSettings and FullLineLanguageSettings in place. Nullable fields let an
 * entry such as NoExperiment specify nothing. forGroup turns a group number into its entry, and
 * experiments lists every entry except that fallback.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.models.ModelType

enum class ExperimentState(
    val groupNumber: Int,
    val fullLineEnabled: Boolean?,
    val interruptContextInitialization: Boolean?,
    val modelSettingsSetup: ((ModelSettings) -> Unit)?,
    val languageSettingsSetup: ((FullLineLanguageSettings) -> Unit)?,
) {
    /**
     * NoExperiment has every option null and is also what forGroup returns for unknown groups, so
     * group 2 and any unlisted number give the same result.
     */
    NoExperiment(2, null, null, null, null),
    /**
     * These entries differ only by group number: each turns full-line off and supplies no setup
     * lambdas.
     */
    NoFullLine7(7, false, false, null, null),
    NoFullLine8(8, false, false, null, null),
    NoFullLine12(12, false, false, null, null),
    NoFullLine13(13, false, false, null, null),
    FullLineLlama(22, true, false, { x -> x.modelType = ModelType.LocalNativeLlama }, null),
    FullLineRag(24, true, false, { x -> x.modelType = ModelType.LocalNativeLlama; x.ragEnabled = true }, null),
    FullLineFim(26, true, false, UseFimBetaBundle, null),
    FullLineLlamaFilterModel(28, true, false, UseLlamaModel, UseDefaultFilterModel),
    FullLineLlamaFilterModelRag(31, true, false, UseLlamaModelWithRag, UseDefaultFilterModelForRag),
    FullLineLlamaFilterModelFim(32, true, false, UseFimBetaBundleForFilterModelFim, UseDefaultFilterModelForFim),
    /**
     * The second lambda changes the existing inlineDebouncePolicy object rather than replacing it.
     */
    FullLineLlamaFilterModelDebounce100(33, true, false, { x -> x.modelType = ModelType.LocalNativeLlama }, { x -> x.filterModelState = FilterModelState.UseDefault; x.inlineDebouncePolicy.delayBeforeInvocationMs = 100 }),
    FullLinePHPWA5FilterModel(34, true, false, { x -> x.nativeLLaMAVersion = "0.1.12-native-llama-bundle-beta"; x.modelType = ModelType.LocalNativeLlama }, { x -> x.filterModelState = FilterModelState.UseDefault }),
    FullLinePHPWA5(35, true, false, { x -> x.nativeLLaMAVersion = "0.1.12-native-llama-bundle-beta"; x.modelType = ModelType.LocalNativeLlama }, null),
    FullLineLlamaFilterModelNotValuableFilterLength3(36, true, false, { x -> x.modelType = ModelType.LocalNativeLlama }, { x -> x.minLengthForNotValuableFilter = 3; x.filterModelState = FilterModelState.UseDefault }),
    /**
     * Unlike its neighbours, this entry sets fimModel but not modelType, so modelType keeps
     * whatever value it had before.
     */
    FullLineFimDebounce50(37, true, false, { x -> x.nativeLLaMAVersion = "0.1.135-native-llama-bundle-beta"; x.fimModel = true }, { x -> x.inlineDebouncePolicy.delayBeforeInvocationMs = 50 }),
    FullLineLlamaV2FilterModel(38, true, false, { x -> x.modelType = ModelType.LocalNativeLlama }, { x -> x.filterModelState = FilterModelState.UseVersion2 }),
    FullLinePHPWA5V2FilterModel(39, true, false, { x -> x.nativeLLaMAVersion = "0.1.12-native-llama-bundle-beta"; x.modelType = ModelType.LocalNativeLlama }, { x -> x.filterModelState = FilterModelState.UseVersion2 }),
    FullLineLlamaV2FilterModelRag(40, true, false, { x -> x.modelType = ModelType.LocalNativeLlama; x.ragEnabled = true }, { x -> x.filterModelState = FilterModelState.UseVersion2 }),
    FullLineRustLlamaFilteredData(41, true, false, UseFilteredDataLlamaBundle, DisableFilterModel),
    FullLineRustLlamaFilteredDataFilterModel(42, true, false, UseFilteredDataLlamaBundleForFilterModel, UseDefaultFilterModelForFilteredData),
    FullLineRustLlamaFilteredDataV2FilterModel(43, true, false, UseFilteredDataLlamaBundleForV2FilterModel, UseFilterModelVersion2),
    ;

    companion object {
        fun experiments(): List<ExperimentState> {
            // Only NoExperiment is excluded, so the entries that turn full-line off are still
            // listed.
            return ExperimentState.entries.filter { it != NoExperiment }
        }

        fun forGroup(groupNumber: Int): ExperimentState {
            // singleOrNull yields null on zero or several matches, so forGroup(22) returns
            // FullLineLlama, while forGroup(23) returns NoExperiment. All group numbers here are
            // distinct.
            return ExperimentState.entries.singleOrNull { it.groupNumber == groupNumber } ?: NoExperiment
        }
    }
}
