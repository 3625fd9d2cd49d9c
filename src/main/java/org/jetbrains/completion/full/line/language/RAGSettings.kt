/*
 * Groups fifteen retrieval and chunking parameters into one value object, with no validation or
 * logic of its own.
 */
package org.jetbrains.completion.full.line.language

/**
 * Every property is a var with no default, so all fifteen must be passed in. Changing one alters
 * equals and hashCode, so don't mutate an instance while it sits in a hash-based collection.
 */
data class RAGSettings(
    var minContextSize: Int,
    var chunkByTokens: Boolean,
    var maxChunksNumber: Int,
    var maxRagContextSize: Int,
    var chunkSize: Int,
    var chunkStride: Int,
    var dropLastChunk: Boolean,
    var chunkContinuationSize: Int,
    var maxChunksToRetrieve: Int,
    var dirTraversingLevel: Int,
    var filesTraversingLimit: Int,
    var cacheSimilarityThreshold: Double,
    var fromTheSameFile: Boolean,
    var chunksFilterThreshold: Double,
    var addFilePaths: Boolean,
)
