// Stand-in for the IDE host: the user's consents (only sending usage statistics), kept in memory, and their settings panel.
package com.intellij.ide.gdpr

import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JPanel

class Consent(val id: String, val name: String, val text: String, val isAccepted: Boolean) {
    fun derive(accepted: Boolean): Consent = Consent(id, name, text, accepted)
}

class ConsentOptions private constructor() {
    @Volatile
    private var usageStats = Consent("rsch.send.usage.stat", "Send Usage Statistics", "Send anonymous usage statistics", false)

    /** The usage statistics consent, with the answer saved last. */
    val defaultUsageStatsConsent: Consent? get() = usageStats

    fun setConsents(consents: Collection<Consent>) {
        consents.firstOrNull { it.id == usageStats.id }?.let { usageStats = it }
    }

    companion object {
        private val instance = ConsentOptions()

        @JvmStatic
        fun getInstance(): ConsentOptions = instance
    }
}

/** A check box for each consent, with its text. */
class ConsentSettingsUi(private val isPrivacyPolicy: Boolean) : JPanel() {
    init {
        layout = BoxLayout(this, BoxLayout.Y_AXIS)
    }

    fun reset(consents: List<Consent>) {
        removeAll()
        consents.forEach { add(JCheckBox("<html>${it.name}: ${it.text}</html>", it.isAccepted)) }
    }
}
