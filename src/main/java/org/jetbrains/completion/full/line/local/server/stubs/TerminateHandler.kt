package org.jetbrains.completion.full.line.local.server.stubs

/**
 * Exposes terminate of the service implementation as a suspend function.
 */
internal class TerminateHandler(
  private val receiver: native_inferenceGrpcKt.native_inferenceCoroutineImplBase
) : suspend (OnnxNative.empty) -> OnnxNative.empty {
  /**
   * Any exception thrown by terminate passes straight through to the caller.
   */
  override suspend fun invoke(p0: OnnxNative.empty): OnnxNative.empty = receiver.terminate(p0)
}
