/*
 * Represents a feature value type that can be any one of several primitive types, kept as a set so
 * order and duplicates don't matter. The companion's `of` functions normalise their input: they
 * reject an empty input and return a lone type as the primitive itself. The constructors require
 * at least two types. Union, non-null projection and superset checks all work on the member set
 * and build new values.
 */
package com.jetbrains.mlapi.feature

class UnionType(val types: Set<PrimitiveType<*>>) : FeatureValueType {
    init {
        // Direct construction with fewer than two distinct types throws IllegalStateException, so
        // callers that may have one type should use `of`.
        check(types.size >= 2)
    }

    /**
     * Duplicates collapse in toSet, so passing Float twice leaves one type and fails the check.
     */
    constructor(vararg types: PrimitiveType<*>): this(types.toSet())

    companion object {
        fun of(vararg types: PrimitiveType<*>) = create(types.toSet())
        fun of(types: Collection<PrimitiveType<*>>) = create(types.toSet())

        private fun create(types: Set<PrimitiveType<*>>): FeatureValueType =
            when (types.size) {
                0 -> error("Must have at least one type")
                1 -> types.single()
                else -> UnionType(types)
            }
    }

    override fun united(other: FeatureValueType) = when (other) {
        is PrimitiveType<*> -> UnionType(types + other)
        is UnionType -> UnionType(types + other.types)
    }

    override val asNonNullable: FeatureValueType
        get() {
            // For example, {Null, Float} filters to [Float], which `of` returns as plain Float
            // rather than a union.
            val nonNullableTypes = types.filter { it !is PrimitiveType.Null }
            return of(nonNullableTypes)
        }

    override val isNullable: Boolean
        get() = types.any { it.isNullable }

    override fun toString(): String {
        return types.joinToString(" | ", prefix = "Union[", postfix = "]")
    }

    override fun isSupersetOf(other: FeatureValueType): Boolean {
        return when (other) {
            is PrimitiveType<*> -> {
                types.any { it.isSupersetOf(other) }
            }
            is UnionType -> {
                // A union covers another only if every member of the other is covered by at least
                // one member here.
                other.types.all { otherType ->
                    types.any { it.isSupersetOf(otherType) }
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnionType) return false
        return types == other.types
    }

    override fun hashCode(): Int {
        return types.hashCode()
    }

}
