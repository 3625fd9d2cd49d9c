/*
 * Binds the HTML relevance provider to the version-two filter model's feature and model
 * directories.
 */
package com.intellij.fullLine.html.relevance.models

internal class HtmlInlineFilterModelProviderV2 : HtmlRelevanceModelProvider("html_inline_filter_model_features_v2", "html_inline_filter_model_v2")
