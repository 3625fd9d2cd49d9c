package org.jetbrains.completion.full.line.local.server.stubs

/**
 * Exposes changeLoggerState of the service implementation as a suspend function.
 */
internal class ChangeLoggerStateHandler(
  private val receiver: native_inferenceGrpcKt.native_inferenceCoroutineImplBase
) : suspend (OnnxNative.logger_request) -> OnnxNative.empty {
  /**
   * Any exception thrown by changeLoggerState passes straight through to the caller.
   */
  override suspend fun invoke(p0: OnnxNative.logger_request): OnnxNative.empty = receiver.changeLoggerState(p0)
}
