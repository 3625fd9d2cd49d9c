// Stand-in for the IDE host: marks a method that must run off the event dispatch thread.
package com.intellij.util.concurrency.annotations

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class RequiresBackgroundThread
