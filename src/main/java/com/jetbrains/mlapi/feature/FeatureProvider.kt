package com.jetbrains.mlapi.feature

/**
 * This class is to be inherited, but not instantiated directly.
 *
 * Features computed by a descendant satisfy the following conditions:
 *  - produced features contain only *declared* features;
 *  - the produced features check the contract specified by the feature computation policy.
 *
 * @param T is the type of the instance the features are computed from.
 */
abstract class FeatureProvider<in T : Any>(
  val featureDeclarations: List<FeatureDeclaration<*>>,
  featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT,
) {

  constructor(
    featureContainer: FeatureContainer,
    featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy(false, true)) :
    this(featureContainer.extractFeatureDeclarations(), featureComputationPolicy)

  /**
   * Built from the declarations passed to the primary constructor, so for InNamespace the selector
   * checks against namespaced (global) names.
   */
  private val featureSelector = FeatureSelector(featureDeclarations, featureComputationPolicy)

  /**
   * Computes the features of [instance] and checks them against the declarations and [requiredOutput].
   */
  fun provideFeatures(instance: T,
                      requiredOutput: FeatureSet = FeatureSet.ALL): Collection<Feature> {

    // Output is not trusted as is. The selector below throws IllegalArgumentException on duplicate
    // names, unrequested features (unless tolerated), undeclared features, or missing required
    // features.
    val rawFeatures = computeFeatures(instance, requiredOutput)
    return featureSelector.selectFeatureList(rawFeatures, requiredOutput)
  }

  /**
   * It is highly recommended to express your feature computation logic with laziness in mind.
   * [requiredOutput] may be exactly the same as [featureDeclarations], or it can be a subset.
   *
   * Most likely, your feature computation is expensive.
   * You can use [buildLazyFeaturesList] to specify the computation of every feature lazily.
   */
  protected abstract fun computeFeatures(instance: T,
                                         requiredOutput: FeatureSet): List<Feature>

  /**
   * This provider automates "import/export to the namespace" logic:
   * it rewrites feature declarations to include the namespace on creation,
   * and transforms the computed features back into the namespace.
   *
   * Most of the logic is implemented in NamespaceFeaturesTransformer.
   *
   * @param namespaceFeatureDeclarations are the features that are to be computed *without* the namespace.
   */
  abstract class InNamespace<in T : Any>(
    private val namespaceTransformer: NamespaceFeaturesTransformer,
    namespaceFeatureDeclarations: List<FeatureDeclaration<*>>,
    featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT)
    : FeatureProvider<T>(
    namespaceTransformer.transformDeclarationsToGlobal(namespaceFeatureDeclarations),
    featureComputationPolicy) {

    constructor(
      namespace: String,
      namespaceSeparator: Char,
      featureDeclarations: List<FeatureDeclaration<*>>,
      featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT) :
      this(NamespaceFeaturesTransformer(namespace, namespaceSeparator),
        featureDeclarations,
        featureComputationPolicy)

    constructor(
      namespace: String,
      namespaceSeparator: Char,
      featureContainer: FeatureContainer,
      featureComputationPolicy: FeatureComputationPolicy = FeatureComputationPolicy.DEFAULT) :
      this(namespace,
        namespaceSeparator,
        featureContainer.extractFeatureDeclarations(),
        featureComputationPolicy)

    // Final so that subclasses of InNamespace cannot skip the global-to-local and local-to-global
    // translation.
    protected final override fun computeFeatures(instance: T,
                                                 requiredOutput: FeatureSet): List<Feature> {
      // requiredOutput arrives in global names. Subclasses compare it against declarations without
      // the namespace, so it is translated first.
      val localRequiredOutput = namespaceTransformer.transformFeatureSetToLocal(requiredOutput)
      // Results are mapped back to global names because the selector holds only the global
      // declarations and would reject local ones.
      return computeNamespaceFeatures(instance, localRequiredOutput)
        .map { namespaceTransformer.transformFeatureToGlobal(it) }
    }


    /**
     * Computes the features without the namespace; [filter] is already transformed to local names.
     */
    protected abstract fun computeNamespaceFeatures(instance: T,
                                                    filter: FeatureSet): List<Feature>
  }

  companion object {

    /**
     * Adds the feature of [declaration] to this list, computing it only if [filter] contains the declaration.
     *
     * @param compute is expensive computation that should not be executed if unnecessary
     */
    fun <T> MutableList<Feature>.addLazy(filter: FeatureSet,
                                         declaration: FeatureDeclaration<T>,
                                         compute: () -> T) {

      // If the declaration is not in filter, compute is never invoked and nothing is added. Such a
      // feature is also not required, so its absence is not an error.
      if (filter.contains(declaration)) {
        this += declaration with compute()
      }
    }

    /**
     * Builds a list of features with [producer], where every feature added through [ListFiller.add]
     * is computed only if [filter] contains its declaration.
     */
    fun buildLazyFeaturesList(
      filter: FeatureSet,
      producer: (ListFiller) -> Unit
    ): List<Feature> {

      // The result keeps the order in which the producer called add. The producer runs before this
      // function returns.
      val list = mutableListOf<Feature>()
      val filler = ListFiller(filter, list)
      producer(filler)
      return list
    }

    /**
     * @see [buildLazyFeaturesList]
     */
    class ListFiller internal constructor(private val filter: FeatureSet,
                                          private val list: MutableList<Feature>) {

      /**
       * @param computer is expensive computation that should not be executed if unnecessary
       */
      fun <T> add(featureDeclaration: FeatureDeclaration<T>,
                  computer: () -> T) {

        // The same rule as addLazy: a declaration outside the filter is skipped without running
        // computer.
        if (filter.contains(featureDeclaration)) {
          list += featureDeclaration with computer()
        }
      }
    }
  }
}
