package org.jetbrains.completion.full.line.local.files

import org.jetbrains.completion.full.line.settings.FullLineBundle

/**
 * How models may be downloaded: without asking, after the user agrees in a notification, or only
 * when the user starts it in the settings.
 */
enum class DownloadModelConsentPolicy(private val key: String) {
    /**
     * Each key names two bundle messages, e.g. "ask" gives "full.line.download.policy.ask" and
     * "full.line.download.policy.ask.description".
     */
    AUTOMATICALLY("automatically"),
    ASK_BEFORE_DOWNLOAD("ask"),
    MANUALLY("manually");

    val displayName: String
        get() = FullLineBundle.message("full.line.download.policy.$key")

    val description: String
        get() = FullLineBundle.message("full.line.download.policy.$key.description")
}
