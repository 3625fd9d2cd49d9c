package org.jetbrains.completion.full.line.local.server.stubs

import io.grpc.CallOptions
import io.grpc.CallOptions.DEFAULT
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.ServerServiceDefinition
import io.grpc.ServerServiceDefinition.builder
import io.grpc.ServiceDescriptor
import io.grpc.Status
import io.grpc.Status.UNIMPLEMENTED
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls.unaryRpc
import io.grpc.kotlin.ServerCalls.unaryServerMethodDefinition
import io.grpc.kotlin.StubFor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.JvmOverloads
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative.empty
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative.get_request
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative.get_response
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative.init_request
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative.init_response
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative.logger_request
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative.model_settings

/**
 * Holder for Kotlin coroutine-based client and server APIs for
 * org.jetbrains.completion.full.line.local.server.stubs.native_inference.
 */
public object native_inferenceGrpcKt {
  /**
   * Fully qualified service name; it must match the name on the server side or every call through
   * this holder will fail to resolve.
   */
  public const val SERVICE_NAME: String = "org.jetbrains.completion.full.line.local.server.stubs.native_inference"

  /**
   * Read on each access from native_inferenceGrpc, so this holder and the Java-style class always
   * share one descriptor instance rather than keeping a second copy.
   */
  @JvmStatic
  public val serviceDescriptor: ServiceDescriptor
    get() = native_inferenceGrpc.getServiceDescriptor()

  /**
   * Unary method: one init_request in, one init_response out. Like the other descriptors here, it
   * is fetched from native_inferenceGrpc each time it is read.
   */
  @JvmStatic
  public val initLogProbsMethod:
      MethodDescriptor<init_request, init_response>
    get() = native_inferenceGrpc.getInitLogProbsMethod()

  /**
   * Unary method taking a get_request and answering with a single get_response.
   */
  @JvmStatic
  public val getLogProbsMethod:
      MethodDescriptor<get_request, get_response>
    get() = native_inferenceGrpc.getGetLogProbsMethod()

  /**
   * Unary method whose request and response are both the empty message; its effect lies only in
   * the server's handler.
   */
  @JvmStatic
  public val terminateMethod:
      MethodDescriptor<empty, empty>
    get() = native_inferenceGrpc.getTerminateMethod()

  /**
   * Unary method taking the empty message and returning model_settings.
   */
  @JvmStatic
  public val getModelSettingsMethod:
      MethodDescriptor<empty, model_settings>
    get() = native_inferenceGrpc.getGetModelSettingsMethod()

  /**
   * Unary method taking a logger_request and answering with the empty message.
   */
  @JvmStatic
  public val changeLoggerStateMethod:
      MethodDescriptor<logger_request, empty>
    get() = native_inferenceGrpc.getChangeLoggerStateMethod()

  /**
   * A stub for issuing RPCs to a(n) org.jetbrains.completion.full.line.local.server.stubs.native_inference service as suspending coroutines.
   */
  @StubFor(native_inferenceGrpc::class)
  public class native_inferenceCoroutineStub @JvmOverloads constructor(
    channel: Channel,
    callOptions: CallOptions = DEFAULT
  ) : AbstractCoroutineStub<native_inferenceCoroutineStub>(channel, callOptions) {
    // Called by the base stub whenever a derived stub is made, for example with a new deadline or
    // other call options; it must return a stub of this same class built on the given channel and
    // options.
    override fun build(channel: Channel, callOptions: CallOptions):
        native_inferenceCoroutineStub = native_inferenceCoroutineStub(channel, callOptions)

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun initLogProbs(request: init_request, headers: Metadata = Metadata()):
        init_response = unaryRpc(
      channel,
      native_inferenceGrpc.getInitLogProbsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun getLogProbs(request: get_request, headers: Metadata = Metadata()):
        get_response = unaryRpc(
      channel,
      native_inferenceGrpc.getGetLogProbsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun terminate(request: empty, headers: Metadata = Metadata()): empty =
        unaryRpc(
      channel,
      native_inferenceGrpc.getTerminateMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun getModelSettings(request: empty, headers: Metadata = Metadata()):
        model_settings = unaryRpc(
      channel,
      native_inferenceGrpc.getGetModelSettingsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun changeLoggerState(request: logger_request, headers: Metadata = Metadata()):
        empty = unaryRpc(
      channel,
      native_inferenceGrpc.getChangeLoggerStateMethod(),
      request,
      callOptions,
      headers
    )
  }

  /**
   * Skeletal implementation of the org.jetbrains.completion.full.line.local.server.stubs.native_inference service based on Kotlin coroutines.
   */
  public abstract class native_inferenceCoroutineImplBase(
    coroutineContext: CoroutineContext = EmptyCoroutineContext
  ) : AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Returns the response to an RPC for org.jetbrains.completion.full.line.local.server.stubs.native_inference.init_log_probs.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun initLogProbs(request: init_request): init_response = throw
        /**
         * Default handler: fails the RPC with status UNIMPLEMENTED and a description naming the
         * full method, so an unoverridden call reaches the client as a StatusException instead of
         * an UNKNOWN error.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method org.jetbrains.completion.full.line.local.server.stubs.native_inference.init_log_probs is unimplemented"))

    /**
     * Returns the response to an RPC for org.jetbrains.completion.full.line.local.server.stubs.native_inference.get_log_probs.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getLogProbs(request: get_request): get_response = throw
        /**
         * Same default as initLogProbs: without an override the client gets UNIMPLEMENTED, not an
         * empty get_response.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method org.jetbrains.completion.full.line.local.server.stubs.native_inference.get_log_probs is unimplemented"))

    /**
     * Returns the response to an RPC for org.jetbrains.completion.full.line.local.server.stubs.native_inference.terminate.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun terminate(request: empty): empty = throw
        /**
         * Default handler: a server that does not override terminate rejects the call with
         * UNIMPLEMENTED rather than stopping anything, so clients must be ready for a
         * StatusException here.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method org.jetbrains.completion.full.line.local.server.stubs.native_inference.terminate is unimplemented"))

    /**
     * Returns the response to an RPC for org.jetbrains.completion.full.line.local.server.stubs.native_inference.get_model_settings.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getModelSettings(request: empty): model_settings = throw
        /**
         * Without an override the client receives UNIMPLEMENTED rather than a default
         * model_settings message.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method org.jetbrains.completion.full.line.local.server.stubs.native_inference.get_model_settings is unimplemented"))

    /**
     * Returns the response to an RPC for org.jetbrains.completion.full.line.local.server.stubs.native_inference.change_logger_state.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun changeLoggerState(request: logger_request): empty = throw
        /**
         * Without an override, a change of logger state is rejected with UNIMPLEMENTED and nothing
         * on the server changes.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method org.jetbrains.completion.full.line.local.server.stubs.native_inference.change_logger_state is unimplemented"))

    /**
     * Registers every RPC of the service against this instance; each handler runs in this.context,
     * the coroutine context given to the constructor. A subclass cannot override this, so an RPC
     * is served only through the open methods above, and any it does not override answers with
     * UNIMPLEMENTED.
     */
    final override fun bindService(): ServerServiceDefinition =
        builder(native_inferenceGrpc.getServiceDescriptor())
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = native_inferenceGrpc.getInitLogProbsMethod(),
      implementation = ::initLogProbs
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = native_inferenceGrpc.getGetLogProbsMethod(),
      implementation = ::getLogProbs
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = native_inferenceGrpc.getTerminateMethod(),
      implementation = ::terminate
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = native_inferenceGrpc.getGetModelSettingsMethod(),
      implementation = ::getModelSettings
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = native_inferenceGrpc.getChangeLoggerStateMethod(),
      implementation = ::changeLoggerState
    )).build()
  }
}
