// Stand-in for the IDE host: the serialization annotations of a state bean's properties, maps and unstored fields.
package com.intellij.util.xmlb.annotations

@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class Property

@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class MapAnnotation(val keyAttributeName: String = "key", val valueAttributeName: String = "value")

@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class Transient
