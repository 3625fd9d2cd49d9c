/*
 * Holds a Class value, its string form and its declaration; renaming rebuilds the declaration but
 * keeps both values unchanged.
 */
package com.jetbrains.mlapi.feature

data class ClassFeatureHolder(
    override val classValue: Class<*>,
    override val stringValue: String,
    override val signature: ClassFeatureDeclaration
) : Feature.Class {
    override fun withName(newName: String): Feature {
        return ClassFeatureHolder(classValue, stringValue, signature.withName(newName))
    }
}
