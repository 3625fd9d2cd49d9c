// Stand-in for the IDE host: saving the consents the user answered.
package com.intellij.ui

import com.intellij.ide.gdpr.Consent
import com.intellij.ide.gdpr.ConsentOptions

object AppUIUtil {
    @JvmStatic
    fun saveConsents(consents: List<Consent>) = ConsentOptions.getInstance().setConsents(consents)
}
