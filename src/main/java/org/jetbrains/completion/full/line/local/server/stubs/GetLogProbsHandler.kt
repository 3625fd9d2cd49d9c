package org.jetbrains.completion.full.line.local.server.stubs

/**
 * Exposes getLogProbs of the service implementation as a suspend function.
 */
internal class GetLogProbsHandler(
  private val receiver: native_inferenceGrpcKt.native_inferenceCoroutineImplBase
) : suspend (OnnxNative.get_request) -> OnnxNative.get_response {
  /**
   * Any exception thrown by getLogProbs passes straight through to the caller.
   */
  override suspend fun invoke(p0: OnnxNative.get_request): OnnxNative.get_response = receiver.getLogProbs(p0)
}
