/*
 * Describes analyzed completion proposals with full-line inference features for the ML API. The
 * declared feature set is built by reflection over the private FEATURES object, and describe fills
 * those same declarations from the proposal's details map and its analysis time. A feature
 * therefore has to be added both as a FEATURES property and as a value in describe.
 */
package org.jetbrains.completion.full.line.platform.mlApi.description

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierMLCompletionProposal
import com.intellij.platform.ml.DescriptionPolicy
import com.intellij.platform.ml.TierDescriptor
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter
import com.intellij.platform.ml.impl.FeatureDeclarationsExtractor
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible
import org.jetbrains.completion.full.line.FullLineProposalsDetails
import org.jetbrains.completion.full.line.LocalInferenceType

class ProposalFullLineDetailsFeatures : TierDescriptor.Default<AnalyzedMLCompletionProposal>(TierMLCompletionProposal) {
  override val descriptionPolicy: DescriptionPolicy = DescriptionPolicy(false, true)

  // Collects the feature declarations held by the properties of FEATURES
  override val descriptionDeclaration: Set<FeatureDeclaration<*>> = let {
    val extractors = listOf(FeatureDeclarationsExtractor.ofProperty, FeatureDeclarationsExtractor.ofIterable, FeatureDeclarationsExtractor.ofMapValues)
    val properties = FEATURES::class.declaredMemberProperties
    properties
      .flatMap { property ->
        val propertyValue = property.apply { this.isAccessible = true }.let { it.call(FEATURES) }
        val classifier = property.returnType.classifier as? KClass<*>

        // A property whose type has no class classifier contributes no declarations.
        if (classifier == null) return@flatMap emptyList()

        // Every extractor is tried on each property, and a non-null result means that extractor
        // recognized the value.
        val extractedByExtractor = extractors.associateWith { it.extract(classifier, propertyValue) }
        val workedExtractors = extractedByExtractor.entries.filter { it.value != null }

        // Properties that no extractor recognizes are skipped rather than rejected.
        if (workedExtractors.isEmpty()) return@flatMap emptyList()

        // If two or more extractors match, construction fails with IllegalArgumentException
        // instead of declaring the same features twice.
        require(workedExtractors.size == 1) { "Ambiguous extraction of $property: $workedExtractors" }

        // The filter already excludes nulls, so this only narrows the type, and flatMap merges the
        // extracted declarations.
        requireNotNull(workedExtractors.first().value)
      }
      .toSet()
  }

  private object FEATURES {
    val ITEM_PROVIDER = FeatureDeclaration.aClass("provider").nullable()

    val LOCAL_INFERENCE_TYPE = FeatureDeclaration.enum<LocalInferenceType>("local_inference_type").nullable()
    val CHECKS_TIME = FeatureDeclaration.int("checks_time").nullable()
    val INFERENCE_TIME = FeatureDeclaration.int("inference_time").nullable()
    val CACHE_HIT_LENGTH = FeatureDeclaration.int("cache_hit_length").nullable()
    val CACHE_EXTENSION_LENGTH = FeatureDeclaration.int("cache_extension_length").nullable()
    /**
     * Unlike the others this is not nullable, because describe always computes a value for it.
     */
    val CONTEXT_SIZE = FeatureDeclaration.int("context_size")
  }

  override suspend fun describe(environment: Environment, usefulFeaturesFilter: FeatureFilter): Set<Feature> {
    return buildSet {
      val proposal = environment.get(TierMLCompletionProposal)
      val details = proposal.details
      // Missing detail entries are passed on as null to the nullable declarations.
      addAll(listOf(
        FEATURES.ITEM_PROVIDER.with(details[FullLineProposalsDetails.PROVIDER]),
        FEATURES.LOCAL_INFERENCE_TYPE.with(details[FullLineProposalsDetails.LOCAL_INFERENCE_TYPE]),
        FEATURES.CHECKS_TIME.with(proposal.timeToAnalyze),
        FEATURES.INFERENCE_TIME.with(details[FullLineProposalsDetails.INFERENCE_TIME]),
        FEATURES.CACHE_HIT_LENGTH.with(details[FullLineProposalsDetails.CACHE_HIT_LENGTH]),
        FEATURES.CACHE_EXTENSION_LENGTH.with(details[FullLineProposalsDetails.CACHE_EXTENSION_LENGTH]),
      ))
      // Absent lengths count as zero, so a cache hit of 12 with no extension gives 12, and two
      // missing entries give 0.
      add(
        FEATURES.CONTEXT_SIZE.with(
          (details[FullLineProposalsDetails.CACHE_HIT_LENGTH] ?: 0) + (details[FullLineProposalsDetails.CACHE_EXTENSION_LENGTH] ?: 0),
        )
      )
    }
  }
}
