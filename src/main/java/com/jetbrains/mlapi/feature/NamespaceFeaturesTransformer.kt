/*
 * Maps feature names between a local form and a global form prefixed by the namespace and
 * separator. Features and declarations are only converted outward to global names. A feature set
 * is wrapped so that local signatures are checked against it in global form, and missing
 * signatures come back local.
 */
package com.jetbrains.mlapi.feature

/**
 * A utility class used to convert feature sets, features, declarations and signatures between local names
 * and names prefixed with a given namespace.
 */
class NamespaceFeaturesTransformer(private val namespace: String, private val namespaceSeparator: Char) {
    /**
     * The returned view holds globalSet and queries it again on each call.
     */
    fun transformFeatureSetToLocal(globalSet: FeatureSet): FeatureSet {
        return object : FeatureSet {
            override fun contains(signature: FeatureSignature) =
                globalSet.contains(signature.toGlobalSignature())

            override fun selectMissingSignatures(provided: Collection<FeatureSignature>): Collection<FeatureSignature> {
                return globalSet.selectMissingSignatures(provided.map { it.toGlobalSignature() }).map { it.toLocalSignature() }
            }
        }
    }

    fun transformFeatureToGlobal(feature: Feature): Feature {
        return feature.withName(feature.name.toGlobalName())
    }

    fun <T> transformDeclarationToGlobal(declaration: FeatureDeclaration<T>): FeatureDeclaration<T> {
        return declaration.withName(declaration.name.toGlobalName())
    }

    fun transformDeclarationsToGlobal(declarations: List<FeatureDeclaration<*>>): List<FeatureDeclaration<*>> {
        return declarations.map { transformDeclarationToGlobal(it) }
    }

    internal fun FeatureSignature.toGlobalSignature(): FeatureSignature {
        return withName(name.toGlobalName())
    }

    internal fun FeatureSignature.toLocalSignature(): FeatureSignature {
        return withName(name.toLocalName())
    }

    /**
     * Keeps the text after the first occurrence of namespace plus separator, so with namespace
     * "ns" and '.', "ns.x" becomes "x"; a name without that text is returned whole.
     */
    private fun String.toLocalName(): String {
        return substringAfter("$namespace$namespaceSeparator")
    }

    private fun String.toGlobalName(): String {
        return "$namespace$namespaceSeparator$this"
    }
}
