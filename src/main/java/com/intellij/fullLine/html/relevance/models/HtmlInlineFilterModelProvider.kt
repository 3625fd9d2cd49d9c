/*
 * Binds the HTML relevance provider to the default filter model's feature and model directories.
 */
package com.intellij.fullLine.html.relevance.models

internal class HtmlInlineFilterModelProvider : HtmlRelevanceModelProvider("html_inline_filter_model_features", "html_inline_filter_model")
