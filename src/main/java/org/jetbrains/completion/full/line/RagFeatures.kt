package org.jetbrains.completion.full.line

/**
 * What the similar-file context added: its size in ids, the number of chunks, the origin and
 * similarity of the first two chunks, and its lines.
 */
class RagFeatures(
  val size: Int,
  val numberOfChunks: Int,
  val chunkType1: FileType?,
  val chunkScore1: Double?,
  val chunkType2: FileType?,
  val chunkScore2: Double?,
  val ragLines: List<String>,
)
