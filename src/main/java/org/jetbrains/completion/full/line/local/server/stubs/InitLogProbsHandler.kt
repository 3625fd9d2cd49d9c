package org.jetbrains.completion.full.line.local.server.stubs

/**
 * Exposes initLogProbs of the service implementation as a suspend function.
 */
internal class InitLogProbsHandler(
  private val receiver: native_inferenceGrpcKt.native_inferenceCoroutineImplBase
) : suspend (OnnxNative.init_request) -> OnnxNative.init_response {
  /**
   * Any exception thrown by initLogProbs passes straight through to the caller.
   */
  override suspend fun invoke(p0: OnnxNative.init_request): OnnxNative.init_response = receiver.initLogProbs(p0)
}
