/*
 * Shows a download consent policy in a JBLabel, using its display name as the text and its
 * description as the tooltip; the index is ignored.
 */
package org.jetbrains.completion.full.line.settings.ui

import com.intellij.ui.components.JBLabel
import org.jetbrains.completion.full.line.local.files.DownloadModelConsentPolicy

internal object DownloadConsentPolicyLabelUpdater : (JBLabel, DownloadModelConsentPolicy, Int) -> Unit {
    override fun invoke(label: JBLabel, value: DownloadModelConsentPolicy, index: Int) {
        label.text = value.displayName
        label.toolTipText = value.description
    }
}
