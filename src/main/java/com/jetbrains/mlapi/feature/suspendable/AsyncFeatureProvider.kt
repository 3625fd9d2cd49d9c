package com.jetbrains.mlapi.feature.suspendable

import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureComputationPolicy
import com.jetbrains.mlapi.feature.FeatureContainer
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureSelector
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.feature.NamespaceFeaturesTransformer

/**
 * A feature provider that allows suspended feature computation
 *
 * **For declaring the provided features one can create a [FeatureContainer].**
 */
abstract class AsyncFeatureProvider<T>(
    val featureDeclarations: List<FeatureDeclaration<*>>,
    featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT
) {

    /**
     * Lets a FeatureContainer supply the declarations instead of an explicit list.
     */
    constructor(
        featureContainer: FeatureContainer,
        featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT
    ) : this(featureContainer.extractFeatureDeclarations(), featureComputationPolicy)

    /**
     * Built once from the declarations and policy given at construction, so the set of declared
     * features is fixed for the life of the provider.
     */
    private val featureSelector = FeatureSelector(featureDeclarations, featureComputationPolicy)

    /**
     * Computes features for a model.
     * Called by [provideFeatures].
     * Modifying the list or its elements is forbidden!
     */
    protected abstract suspend fun computeFeatures(
        instance: T,
        filter: FeatureSet
    ): List<Feature>

    /**
     * Given an instance on which a model operates, computes or retrieves features
     * required to compute probability estimates on the instance, i.e. features used by model.
     *
     * This method operates according to the policy defined by the internal [FeatureSelector].
     *
     * Modifying the list or its elements is forbidden!
     */
    suspend fun provideFeatures(instance: T, filter: FeatureSet = FeatureSet.ALL): Collection<Feature> {
        // Subclasses may return more than the filter asks for; the selector then reduces the raw
        // list according to the filter and the computation policy.
        val rawFeatures: List<Feature> = computeFeatures(instance, filter)
        return featureSelector.selectFeatureList(rawFeatures, filter)
    }

    /**
     * An extension of [AsyncFeatureProvider] to be used with [NamespaceFeaturesTransformer] for
     * avoiding name conflicts.
     */
    abstract class InNamespace<T>(
        private val namespaceTransformer: NamespaceFeaturesTransformer,
        namespaceFeatureDeclarations: List<FeatureDeclaration<*>>,
        featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT
    ) : AsyncFeatureProvider<T>(
        featureDeclarations = namespaceTransformer.transformDeclarationsToGlobal(namespaceFeatureDeclarations),
        featureComputationPolicy = featureComputationPolicy
    ) {

        /**
         * Builds the namespace transformer from a namespace and separator; the declarations passed
         * here use local names and become global before reaching the base class.
         */
        constructor(
            namespace: String,
            namespaceSeparator: Char,
            featureDeclarations: List<FeatureDeclaration<*>>,
            featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT
        ) : this(
            namespaceTransformer = NamespaceFeaturesTransformer(namespace, namespaceSeparator),
            namespaceFeatureDeclarations = featureDeclarations,
            featureComputationPolicy = featureComputationPolicy
        )

        /**
         * Same as the list form, taking the declarations from a FeatureContainer.
         */
        constructor(
            namespace: String,
            namespaceSeparator: Char,
            featureContainer: FeatureContainer,
            featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT
        ) : this(
            namespace,
            namespaceSeparator,
            featureContainer.extractFeatureDeclarations(),
            featureComputationPolicy
        )

        /**
         * Computes features with local names for a model.
         * Called by [computeFeatures].
         * Modifying the list or its elements is forbidden!
         */
        protected abstract suspend fun computeNamespaceFeatures(
            instance: T,
            filter: FeatureSet,
        ): List<Feature>

        /**
         * Final so that every subclass result passes through the namespace mapping; subclasses
         * supply local features through computeNamespaceFeatures instead.
         */
        final override suspend fun computeFeatures(
            instance: T,
            filter: FeatureSet
        ): List<Feature> {
            // The incoming filter names global features, so it is first mapped to local names
            // before the subclass sees it, and each returned feature is mapped back to its global
            // name.
            val localRequiredOutput = namespaceTransformer.transformFeatureSetToLocal(filter)
            return computeNamespaceFeatures(instance, localRequiredOutput).map(namespaceTransformer::transformFeatureToGlobal)
        }

    }

}
