package com.jetbrains.mlapi.feature.preprocessor

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.FeatureSignature
import com.jetbrains.mlapi.feature.findFeatureMatching
import com.jetbrains.mlapi.feature.isDeclaredBy

/**
 *  Base class for *Feature Transformers*, i.e. [FeaturePreprocessor] that transform one feature value (possibly to multiple "derived" feature values).
 *  Those transformers are typically used to encode categorical features.
 */
abstract class FeatureTransformer(val inputFeatures: List<FeatureSignature>) : FeaturePreprocessor {
    /**
     * Convenience constructor for transformers that read a single input feature.
     */
    constructor(inputFeature: FeatureSignature) : this(listOf(inputFeature))

    /**
     * The output *signatures*, to determine whether or not some feature values are required (and related to this transformer).
     */
    abstract fun getOutput(): Collection<FeatureSignature>

    /**
     * The required input is the declared inputs plus any required signature that is not one of
     * this transformer's outputs, so unrelated features pass through.
     */
    override fun deduceRequiredInput(requiredOutput: FeatureSet): FeatureSet = object : FeatureSet {
        override fun contains(signature: FeatureSignature): Boolean =
            // true if the input is declared
            isDeclaredBy(signature, inputFeatures)
                    // or if the input is not an output, and it is required
                    || (!isDeclaredBy(signature, requiredOutput.selectSignatures(getOutput())) && requiredOutput.contains(signature))

        // Missing signatures are the undeclared inputs plus required ones not covered by an
        // output, since outputs are produced here rather than supplied.
        override fun selectMissingSignatures(provided: Collection<FeatureSignature>): Collection<FeatureSignature> {
            // inputs that are not provided are missing
            val nonProvidedInputFeatures = inputFeatures.filterNot {
                isDeclaredBy(it, provided)
            }
            // non-provided parts of feature set of the outputs that are actually required
            val originalMissing = requiredOutput.selectMissingSignatures(provided).filterNot { missingSignature ->
                // filter out missing signatures that are included in an output signature.
                getOutput().any { missingSignature.isSupersetOf(it) }
            }
            return nonProvidedInputFeatures + originalMissing
        }
    }

    /**
     * Transform one value of the specified input feature to possible multiple derived features or values.
     * @param requiredOutput output *values* of derived features, to determine which values are actually required.
     */
    protected abstract fun transformFeature(feature: Feature, requiredOutput: FeatureSet): Collection<Feature>

    override fun preprocessFeatures(features: Collection<Feature>, requiredOutput: FeatureSet): Collection<Feature> {
        // find first signature-compatible values among infos
        val inputFeatureValues = inputFeatures.mapNotNull { input -> findFeatureMatching(features, input) }
        // Each matched input value may expand to several derived features; inputs with no matching
        // value are skipped by the mapNotNull above.
        val transformedFeatures = inputFeatureValues.flatMap { input -> transformFeature(input, requiredOutput) }
        // Values consumed as inputs are dropped so they do not reach the output unless they are
        // rebuilt.
        val otherFeatures = features.filter { it !in inputFeatureValues }

        // Defensive verbose sanity check.
        run {
            // A transformer must only emit features the caller asked for; anything else fails with
            // IllegalStateException.
            val unrequestedFeatures = FeatureSet.selectFeaturesOnlyNotFrom(transformedFeatures, requiredOutput)
            check(unrequestedFeatures.isEmpty()) {
                "Preprocessor $this as produced features that are not required in the output: $unrequestedFeatures"
            }
        }

        run {
            // Every emitted feature must also match a signature from getOutput(), keeping the
            // declared output and the actual output in line.
            val undeclaredFeatures = transformedFeatures.filterNot { isDeclaredBy(it, getOutput()) }
            check(undeclaredFeatures.isEmpty()) {
                "Preprocessor $this has produced features that were not declared in the output: $undeclaredFeatures"
            }
        }

        // Untransformed features are kept only where the required output asks for them.
        return transformedFeatures + FeatureSet.selectOnlyFrom(otherFeatures, requiredOutput)
    }
}
