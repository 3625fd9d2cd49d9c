// Stand-in for the IDE host: the annotations that mark user-visible strings by their place.
package com.intellij.openapi.util

interface NlsContexts {
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION, AnnotationTarget.TYPE)
    annotation class NotificationTitle

    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION, AnnotationTarget.TYPE)
    annotation class NotificationContent
}
