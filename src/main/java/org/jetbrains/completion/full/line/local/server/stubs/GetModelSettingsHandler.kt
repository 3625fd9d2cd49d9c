package org.jetbrains.completion.full.line.local.server.stubs

/**
 * Exposes getModelSettings of the service implementation as a suspend function.
 */
internal class GetModelSettingsHandler(
  private val receiver: native_inferenceGrpcKt.native_inferenceCoroutineImplBase
) : suspend (OnnxNative.empty) -> OnnxNative.model_settings {
  /**
   * Any exception thrown by getModelSettings passes straight through to the caller.
   */
  override suspend fun invoke(p0: OnnxNative.empty): OnnxNative.model_settings = receiver.getModelSettings(p0)
}
