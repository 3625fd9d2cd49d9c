/*
 * Exposes a LocalModelsDownloadConsentManager's consentPolicy as a mutable bound property
 * reference. The constructor's owner is the receiver. Both get and set cast it to the manager, and
 * set also casts its value to DownloadModelConsentPolicy, so any other type throws
 * ClassCastException.
 */
package org.jetbrains.completion.full.line.settings.ui

import kotlin.jvm.internal.MutablePropertyReference0Impl
import org.jetbrains.completion.full.line.local.files.DownloadModelConsentPolicy
import org.jetbrains.completion.full.line.local.files.LocalModelsDownloadConsentManager

internal class DownloadConsentPolicyReference(owner: Any?) : MutablePropertyReference0Impl(
    owner,
    LocalModelsDownloadConsentManager::class.java,
    "consentPolicy",
    "getConsentPolicy()Lorg/jetbrains/completion/full/line/local/files/DownloadModelConsentPolicy;",
    0
) {
    override fun get(): Any? = (receiver as LocalModelsDownloadConsentManager).consentPolicy

    override fun set(value: Any?) {
        (receiver as LocalModelsDownloadConsentManager).consentPolicy = value as DownloadModelConsentPolicy
    }
}
