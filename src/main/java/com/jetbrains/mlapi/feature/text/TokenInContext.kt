/*
 * Pairs one token string with a list of context strings, compared by value.
 */
package com.jetbrains.mlapi.feature.text

data class TokenInContext (val context: List<String>, val token: String)
