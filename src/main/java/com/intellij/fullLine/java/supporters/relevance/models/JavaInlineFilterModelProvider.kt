/*
 * Binds the Java relevance model provider to the inline filter's resource and model directories.
 */
package com.intellij.fullLine.java.supporters.relevance.models

class JavaInlineFilterModelProvider : JavaRelevanceModelProvider(
    "java_inline_filter_model_features",
    "java_inline_filter_model"
)
