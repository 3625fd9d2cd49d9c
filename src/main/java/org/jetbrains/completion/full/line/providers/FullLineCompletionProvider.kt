package org.jetbrains.completion.full.line.providers

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.language.getLocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.request.FullLineRequest

/**
 * Computes the proposals for a query.
 */
interface FullLineCompletionProvider {
    /**
     * Sent in the ProviderSelected session message when this provider is chosen.
     */
    val id: String

    suspend fun getVariants(query: FullLineCompletionQuery, progress: GenerationProgress): List<RawMLCompletionProposal>

    /**
     * Computes what a later query at the same place can reuse, without proposing anything.
     */
    suspend fun warmUpCache(query: FullLineCompletionQuery, progress: GenerationProgress)

    /**
     * Left empty so that lookups such as getSuitable can be declared as extensions on it.
     */
    companion object
}

/**
 * The providers that can serve the request: the local model of its language, once it is loaded.
 */
fun FullLineCompletionProvider.Companion.getSuitable(request: FullLineRequest.Base): List<FullLineCompletionProvider> {
    // Missing model settings or no local descriptor gives an empty list, which the engine treats
    // as no provider and an empty completion.
    val descriptor = FullLineLanguageSupporter.modelSettingsFor(request.language)?.getLocalModelDescriptor() ?: return emptyList()
    // create may return null, in which case the list is empty.
    return listOfNotNull(LocalFullLineCompletionProvider.create(descriptor))
}
