/*
 * Turns retrieval-context data stored on a completion proposal into a set of nullable features for
 * the proposal tier. The declared feature set is built once from the fields of FEATURES. describe
 * reads the proposal from the environment and pulls the RAG details from its details map. It
 * returns nothing when those details are missing.
 */
package org.jetbrains.completion.full.line.platform.mlApi.description

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.calculateSimilarity
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierMLCompletionProposal
import com.intellij.platform.ml.DescriptionPolicy
import com.intellij.platform.ml.TierDescriptor
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter
import com.intellij.platform.ml.impl.FeatureDeclarationsExtractor
import com.intellij.platform.ml.impl.extractFieldsAsFeatureDeclarations
import org.jetbrains.completion.full.line.FileType
import org.jetbrains.completion.full.line.FullLineProposalsDetails
import org.jetbrains.completion.full.line.RagFeatures

internal class ProposalFullLineRagFeatures : TierDescriptor.Default(TierMLCompletionProposal) {
  /**
   * Every declaration is nullable, so describe may attach a null value, as it does for computation
   * time and suggestion similarity.
   */
  private object FEATURES {
    val RAG_CONTEXT_COMPUTATION_TIME = FeatureDeclaration.long("rag_context_computation_time").nullable()
    val RAG_CACHE_SIMILARITY = FeatureDeclaration.double("rag_cache_similarity").nullable()

    val RAG_CONTEXT_SIZE = FeatureDeclaration.int("rag_context_size").nullable()
    val RAG_NUMBER_OF_CHUNKS = FeatureDeclaration.int("rag_number_of_chunks").nullable()
    val RAG_CHUNK_TYPE_1 = FeatureDeclaration.enum<FileType>("rag_chunk_type_1").nullable()
    val RAG_CHUNK_SCORE_1 = FeatureDeclaration.double("rag_chunk_score_1").nullable()
    val RAG_CHUNK_TYPE_2 = FeatureDeclaration.enum<FileType>("rag_chunk_type_2").nullable()
    val RAG_CHUNK_SCORE_2 = FeatureDeclaration.double("rag_chunk_score_2").nullable()

    val RAG_SUGGESTION_SIMILARITY = FeatureDeclaration.double("rag_suggestion_similarity").nullable()
  }

  /**
   * Built from the fields of FEATURES, so a feature added there is declared automatically.
   */
  override val descriptionDeclaration: Set<FeatureDeclaration<*>> = run {
    val extractors = listOf(
      FeatureDeclarationsExtractor.ofProperty,
      FeatureDeclarationsExtractor.ofIterable,
      FeatureDeclarationsExtractor.ofMapValues
    )

    extractFieldsAsFeatureDeclarations(FEATURES, extractors).toSet()
  }

  override val descriptionPolicy: DescriptionPolicy = DescriptionPolicy(true, true)

  override suspend fun describe(environment: Environment, usefulFeaturesFilter: FeatureFilter): Set<Feature> {
    // The cast throws if the environment holds any other proposal type.
    val proposal = environment[TierMLCompletionProposal] as AnalyzedMLCompletionProposal

    // Without RAG features, no feature is reported at all, even when a cache similarity is
    // present.
    val features: RagFeatures = proposal.details[FullLineProposalsDetails.RAG_FEATURES]
      ?: return setOf()
    return buildSet {
      // Added only when present, whereas computation time below is added even when its detail is
      // null.
      proposal.details[FullLineProposalsDetails.RAG_CACHE_SIMILARITY]?.let {
        add(FEATURES.RAG_CACHE_SIMILARITY.with(it))
      }
      add(FEATURES.RAG_CONTEXT_COMPUTATION_TIME.with(proposal.details[FullLineProposalsDetails.RAG_COMPUTATION_TIME]))
      add(FEATURES.RAG_CONTEXT_SIZE.with(features.size))
      add(FEATURES.RAG_NUMBER_OF_CHUNKS.with(features.numberOfChunks))
      // Each retrieved line is scored against the suggestion and the best score is kept, so [0.2,
      // 0.7] yields 0.7; no lines yields null.
      val similarities = features.ragLines.map { calculateSimilarity(it, proposal.suggestion) }
      add(FEATURES.RAG_SUGGESTION_SIMILARITY.with(similarities.maxOrNull()))
      // The optional chunk fields are left out entirely when null rather than added with a null
      // value.
      features.chunkType1?.let {
        add(FEATURES.RAG_CHUNK_TYPE_1.with(it))
      }
      features.chunkScore1?.let {
        add(FEATURES.RAG_CHUNK_SCORE_1.with(it))
      }
      features.chunkType2?.let {
        add(FEATURES.RAG_CHUNK_TYPE_2.with(it))
      }
      features.chunkScore2?.let {
        add(FEATURES.RAG_CHUNK_SCORE_2.with(it))
      }
    }
  }
}
