/*
 * Binds the shared zip model loader to the filter model's registry key.
 */
package org.jetbrains.completion.full.line.mlRanking

object FullLineFilterModelsUtil : FullLineRelevanceModelsUtil("full.line.filter.model.path.to.zip")
