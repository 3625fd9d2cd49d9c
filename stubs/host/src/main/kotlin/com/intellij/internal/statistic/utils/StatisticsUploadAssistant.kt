// Stand-in for the IDE host: whether usage statistics may be sent, which is the user's consent.
package com.intellij.internal.statistic.utils

import com.intellij.ide.gdpr.ConsentOptions

object StatisticsUploadAssistant {
    @JvmStatic
    fun isSendAllowed(): Boolean = ConsentOptions.getInstance().defaultUsageStatsConsent?.isAccepted == true
}
