/*
 * Enumerates the C++ completion experiments. Each entry overrides two extension functions: one
 * writes the native bundle version and FIM options into a ModelSettings receiver, and the other
 * writes filter, debounce and multiline choices into a FullLineLanguageSettings receiver. Every
 * entry shares the fixed target language "C++". The entries differ mainly by native bundle
 * version, filterModelState (Silent, UseDefault or UseVersion2), and whether FIM or multiline
 * settings are applied.
 */
package com.intellij.fullLine.rider.cpp

import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import org.jetbrains.completion.full.line.experiments.FullLineExperiment
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType

enum class CppExperiments(
    override val id: Int,
    override val fullLineEnabled: Boolean = true,
) : FullLineExperiment {

    FullLineCPP400MDebounce50MinTime150(68) {
        // Because the receiver is ModelSettings, these assignments change the settings object
        // supplied by the caller rather than any state in the enum.
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.49-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Silent
            // These set 50 ms before invocation and 150 ms as the minimum time to show, the same
            // numbers that appear in the entry's name.
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    },

    FullLineCPPMultiline(94) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.48-native-llama-bundle"
        }

        // The multiline setup sets four fields: SUITABLE policy, Indents formatter, Empty
        // post-processor, and the filter state. Among the three non-FIM multiline entries, only
        // the filter state and bundle version change.
        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Silent
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.Indents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
        }
    },

    FullLineCPPMultilineFilterModel243(103) {
        override fun ModelSettings.modelSettingsSetup() {
            // This setup matches FullLineCPPMultilineFilterModel except that it pins the older
            // 0.1.38 bundle.
            nativeLLaMAVersion = "0.1.38-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseDefault
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.Indents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
        }
    },

    FullLineCPPMultilineFilterModel(127) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.48-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseDefault
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.Indents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
        }
    },

    FullLineCPPMultilineFilterModelV2(128) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.48-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseVersion2
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.Indents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
        }
    },

    FullLineCPPFimSkipLines5(146) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.52-native-llama-bundle"
            // Each FIM entry turns on fimModel and skips 5 lines. The language side sets only the
            // filter state, so the multiline fields keep whatever the receiver already holds.
            fimModel = true
            fimSettings.nLinesToSkip = 5
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Silent
        }
    },

    FullLineCPPMultilineFimSkipLines5(147) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.52-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        }

        // This entry pairs the FIM model settings with the same four-field multiline setup used by
        // the non-FIM multiline entries.
        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Silent
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.Indents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
        }
    },

    FullLineCPPFimSkipLines5FilterModel(172) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.52-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseDefault
        }
    },

    FullLineCPPFimSkipLines5FilterModelV2(173) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.52-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseVersion2
        }
    },

    FullLineCPPUE(180) {
        // FullLineCPPUE and FullLineCPPUEFilterModel share the 0.1.53 bundle and differ only in
        // filterModelState, Silent versus UseDefault.
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.53-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Silent
        }
    },

    FullLineCPPUEFilterModel(181) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.53-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseDefault
        }
    }

    /**
     * The semicolon closes the entry list so that the class-body property below can follow it.
     */
    ;

    /**
     * The type allows null, but the value is fixed to "C++" for every entry.
     */
    override val targetLanguageId: String? = "C++"
}
