/*
 * Describes a remote service of five unary calls and provides both sides of it over gRPC with
 * protobuf-lite marshalling. Each call's MethodDescriptor is built lazily, once, under
 * double-checked locking on the class monitor. The async, blocking and future client stubs and the
 * server base class all fetch descriptors through the same static getters, so client and server
 * agree on names and types. On the server, bindService pairs each descriptor with a MethodHandlers
 * tagged by an integer id, and invoke switches on that id to reach the subclass's override.
 * getServiceDescriptor collects all five descriptors under the service name.
 */
package org.jetbrains.completion.full.line.local.server.stubs;

import static io.grpc.MethodDescriptor.generateFullMethodName;

@io.grpc.stub.annotations.GrpcGenerated
public final class native_inferenceGrpc {

  /**
   * Private so the class is never instantiated; every member is static or a nested type.
   */
  private native_inferenceGrpc() {}

  /**
   * Prefix of every full method name, which generateFullMethodName joins as SERVICE_NAME + "/" +
   * "init_log_probs". A peer only matches a call when it uses the same string, so changing it
   * breaks compatibility with the other side.
   */
  public static final String SERVICE_NAME = "org.jetbrains.completion.full.line.local.server.stubs.native_inference";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<OnnxNative.init_request,
      OnnxNative.init_response> getInitLogProbsMethod;

  /**
   * Returns the descriptor for the unary init_log_probs call and builds it on first use. The
   * request and response marshallers are protobuf-lite marshallers seeded with each message's
   * default instance, which they use as the parser prototype. Client stubs, bindService and
   * getServiceDescriptor all call this, so they share one instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "init_log_probs",
      requestType = OnnxNative.init_request.class,
      responseType = OnnxNative.init_response.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<OnnxNative.init_request,
      OnnxNative.init_response> getInitLogProbsMethod() {
    // The local copy lets the fast path read the volatile field only once and return that same
    // value.
    io.grpc.MethodDescriptor<OnnxNative.init_request, OnnxNative.init_response> getInitLogProbsMethod;
    // Fast path: once the field is set, no lock is taken.
    if ((getInitLogProbsMethod = native_inferenceGrpc.getInitLogProbsMethod) == null) {
      synchronized (native_inferenceGrpc.class) {
        // Checked again inside the lock because another thread may have built and stored the
        // descriptor between the first check and acquiring the monitor; without this, two
        // descriptors could be created.
        if ((getInitLogProbsMethod = native_inferenceGrpc.getInitLogProbsMethod) == null) {
          // The chained assignment stores the built descriptor both in the volatile field, which
          // publishes it fully built to other threads, and in the local that is returned.
          native_inferenceGrpc.getInitLogProbsMethod = getInitLogProbsMethod =
              io.grpc.MethodDescriptor.<OnnxNative.init_request, OnnxNative.init_response>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "init_log_probs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.init_request.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.init_response.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the local, which is non-null on every path: either it was read non-null or it was
    // just built.
    return getInitLogProbsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<OnnxNative.get_request,
      OnnxNative.get_response> getGetLogProbsMethod;

  /**
   * Same lazy, locked build as getInitLogProbsMethod, here for get_log_probs with get_request in
   * and get_response out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "get_log_probs",
      requestType = OnnxNative.get_request.class,
      responseType = OnnxNative.get_response.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<OnnxNative.get_request,
      OnnxNative.get_response> getGetLogProbsMethod() {
    io.grpc.MethodDescriptor<OnnxNative.get_request, OnnxNative.get_response> getGetLogProbsMethod;
    if ((getGetLogProbsMethod = native_inferenceGrpc.getGetLogProbsMethod) == null) {
      synchronized (native_inferenceGrpc.class) {
        if ((getGetLogProbsMethod = native_inferenceGrpc.getGetLogProbsMethod) == null) {
          native_inferenceGrpc.getGetLogProbsMethod = getGetLogProbsMethod =
              io.grpc.MethodDescriptor.<OnnxNative.get_request, OnnxNative.get_response>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "get_log_probs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.get_request.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.get_response.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetLogProbsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<OnnxNative.empty,
      OnnxNative.empty> getTerminateMethod;

  /**
   * Same lazy build for terminate; both marshallers use the empty message, so the request and
   * reply carry no fields.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "terminate",
      requestType = OnnxNative.empty.class,
      responseType = OnnxNative.empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<OnnxNative.empty,
      OnnxNative.empty> getTerminateMethod() {
    io.grpc.MethodDescriptor<OnnxNative.empty, OnnxNative.empty> getTerminateMethod;
    if ((getTerminateMethod = native_inferenceGrpc.getTerminateMethod) == null) {
      synchronized (native_inferenceGrpc.class) {
        if ((getTerminateMethod = native_inferenceGrpc.getTerminateMethod) == null) {
          native_inferenceGrpc.getTerminateMethod = getTerminateMethod =
              io.grpc.MethodDescriptor.<OnnxNative.empty, OnnxNative.empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "terminate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.empty.getDefaultInstance()))
              .build();
        }
      }
    }
    return getTerminateMethod;
  }

  private static volatile io.grpc.MethodDescriptor<OnnxNative.empty,
      OnnxNative.model_settings> getGetModelSettingsMethod;

  /**
   * Same lazy build for get_model_settings, which takes the empty message and answers with
   * model_settings.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "get_model_settings",
      requestType = OnnxNative.empty.class,
      responseType = OnnxNative.model_settings.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<OnnxNative.empty,
      OnnxNative.model_settings> getGetModelSettingsMethod() {
    io.grpc.MethodDescriptor<OnnxNative.empty, OnnxNative.model_settings> getGetModelSettingsMethod;
    if ((getGetModelSettingsMethod = native_inferenceGrpc.getGetModelSettingsMethod) == null) {
      synchronized (native_inferenceGrpc.class) {
        if ((getGetModelSettingsMethod = native_inferenceGrpc.getGetModelSettingsMethod) == null) {
          native_inferenceGrpc.getGetModelSettingsMethod = getGetModelSettingsMethod =
              io.grpc.MethodDescriptor.<OnnxNative.empty, OnnxNative.model_settings>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "get_model_settings"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.model_settings.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetModelSettingsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<OnnxNative.logger_request,
      OnnxNative.empty> getChangeLoggerStateMethod;

  /**
   * Same lazy build for change_logger_state, which sends a logger_request and gets the empty
   * message back.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "change_logger_state",
      requestType = OnnxNative.logger_request.class,
      responseType = OnnxNative.empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<OnnxNative.logger_request,
      OnnxNative.empty> getChangeLoggerStateMethod() {
    io.grpc.MethodDescriptor<OnnxNative.logger_request, OnnxNative.empty> getChangeLoggerStateMethod;
    if ((getChangeLoggerStateMethod = native_inferenceGrpc.getChangeLoggerStateMethod) == null) {
      synchronized (native_inferenceGrpc.class) {
        if ((getChangeLoggerStateMethod = native_inferenceGrpc.getChangeLoggerStateMethod) == null) {
          native_inferenceGrpc.getChangeLoggerStateMethod = getChangeLoggerStateMethod =
              io.grpc.MethodDescriptor.<OnnxNative.logger_request, OnnxNative.empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "change_logger_state"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.logger_request.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  OnnxNative.empty.getDefaultInstance()))
              .build();
        }
      }
    }
    return getChangeLoggerStateMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static native_inferenceStub newStub(io.grpc.Channel channel) {
    // The factory is how AbstractStub.newStub constructs the stub with the channel and default
    // call options; the stub's constructor is private, so these static methods are the outside
    // entry point.
    io.grpc.stub.AbstractStub.StubFactory<native_inferenceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<native_inferenceStub>() {
        @java.lang.Override
        public native_inferenceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new native_inferenceStub(channel, callOptions);
        }
      };
    return native_inferenceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static native_inferenceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory route as newStub, producing a stub whose calls block the calling thread until
    // the reply or an error arrives.
    io.grpc.stub.AbstractStub.StubFactory<native_inferenceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<native_inferenceBlockingStub>() {
        @java.lang.Override
        public native_inferenceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new native_inferenceBlockingStub(channel, callOptions);
        }
      };
    return native_inferenceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static native_inferenceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory route, producing a stub whose calls return a ListenableFuture immediately.
    io.grpc.stub.AbstractStub.StubFactory<native_inferenceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<native_inferenceFutureStub>() {
        @java.lang.Override
        public native_inferenceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new native_inferenceFutureStub(channel, callOptions);
        }
      };
    return native_inferenceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base to extend: a subclass overrides the calls it supports, and registering it
   * through bindService routes incoming requests to those overrides. Calls that are not overridden
   * fall through to these defaults.
   */
  public static abstract class native_inferenceImplBase implements io.grpc.BindableService {

    public void initLogProbs(OnnxNative.init_request request,
        io.grpc.stub.StreamObserver<OnnxNative.init_response> responseObserver) {
      // Ends the call with an UNIMPLEMENTED status on the observer for this method, so a client
      // gets an error instead of waiting. The other four defaults below do the same for their own
      // descriptors.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInitLogProbsMethod(), responseObserver);
    }

    public void getLogProbs(OnnxNative.get_request request,
        io.grpc.stub.StreamObserver<OnnxNative.get_response> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetLogProbsMethod(), responseObserver);
    }

    public void terminate(OnnxNative.empty request,
        io.grpc.stub.StreamObserver<OnnxNative.empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getTerminateMethod(), responseObserver);
    }

    public void getModelSettings(OnnxNative.empty request,
        io.grpc.stub.StreamObserver<OnnxNative.model_settings> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetModelSettingsMethod(), responseObserver);
    }

    public void changeLoggerState(OnnxNative.logger_request request,
        io.grpc.stub.StreamObserver<OnnxNative.empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getChangeLoggerStateMethod(), responseObserver);
    }

    /**
     * Registers five methods, each pairing a descriptor with a MethodHandlers carrying the
     * matching METHODID. A mismatched pair would cast requests to the wrong type in invoke. The
     * builder takes getServiceDescriptor(), so the methods added here must be exactly the
     * descriptor's methods, or build() rejects the definition. It is final so subclasses cannot
     * change the routing.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getInitLogProbsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                OnnxNative.init_request,
                OnnxNative.init_response>(
                  this, METHODID_INIT_LOG_PROBS)))
          .addMethod(
            getGetLogProbsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                OnnxNative.get_request,
                OnnxNative.get_response>(
                  this, METHODID_GET_LOG_PROBS)))
          .addMethod(
            getTerminateMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                OnnxNative.empty,
                OnnxNative.empty>(
                  this, METHODID_TERMINATE)))
          .addMethod(
            getGetModelSettingsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                OnnxNative.empty,
                OnnxNative.model_settings>(
                  this, METHODID_GET_MODEL_SETTINGS)))
          .addMethod(
            getChangeLoggerStateMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                OnnxNative.logger_request,
                OnnxNative.empty>(
                  this, METHODID_CHANGE_LOGGER_STATE)))
          .build();
    }
  }

  /**
   * Async client stub: each call returns at once, and the reply or error is delivered to the
   * supplied StreamObserver.
   */
  public static final class native_inferenceStub extends io.grpc.stub.AbstractAsyncStub<native_inferenceStub> {
    private native_inferenceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build to make a copy when options change, for example through
     * withDeadline, so every derived stub keeps this concrete type.
     */
    @java.lang.Override
    protected native_inferenceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new native_inferenceStub(channel, callOptions);
    }

    public void initLogProbs(OnnxNative.init_request request,
        io.grpc.stub.StreamObserver<OnnxNative.init_response> responseObserver) {
      // newCall creates a fresh ClientCall with this stub's current options; asyncUnaryCall starts
      // it, sends the single request, half-closes and forwards the single reply to the observer.
      // The four methods below follow the same pattern.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInitLogProbsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getLogProbs(OnnxNative.get_request request,
        io.grpc.stub.StreamObserver<OnnxNative.get_response> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetLogProbsMethod(), getCallOptions()), request, responseObserver);
    }

    public void terminate(OnnxNative.empty request,
        io.grpc.stub.StreamObserver<OnnxNative.empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getTerminateMethod(), getCallOptions()), request, responseObserver);
    }

    public void getModelSettings(OnnxNative.empty request,
        io.grpc.stub.StreamObserver<OnnxNative.model_settings> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetModelSettingsMethod(), getCallOptions()), request, responseObserver);
    }

    public void changeLoggerState(OnnxNative.logger_request request,
        io.grpc.stub.StreamObserver<OnnxNative.empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getChangeLoggerStateMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each call waits on the calling thread and returns the reply, or throws a
   * StatusRuntimeException when the call ends with a non-OK status.
   */
  public static final class native_inferenceBlockingStub extends io.grpc.stub.AbstractBlockingStub<native_inferenceBlockingStub> {
    private native_inferenceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected native_inferenceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new native_inferenceBlockingStub(channel, callOptions);
    }

    public OnnxNative.init_response initLogProbs(OnnxNative.init_request request) {
      // Takes the channel and descriptor separately, since blockingUnaryCall creates the call
      // itself so it can run it on the calling thread.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInitLogProbsMethod(), getCallOptions(), request);
    }

    public OnnxNative.get_response getLogProbs(OnnxNative.get_request request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetLogProbsMethod(), getCallOptions(), request);
    }

    public OnnxNative.empty terminate(OnnxNative.empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getTerminateMethod(), getCallOptions(), request);
    }

    public OnnxNative.model_settings getModelSettings(OnnxNative.empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetModelSettingsMethod(), getCallOptions(), request);
    }

    public OnnxNative.empty changeLoggerState(OnnxNative.logger_request request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getChangeLoggerStateMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each call returns a ListenableFuture that completes with the reply or
   * fails with the call's error status.
   */
  public static final class native_inferenceFutureStub extends io.grpc.stub.AbstractFutureStub<native_inferenceFutureStub> {
    private native_inferenceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected native_inferenceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new native_inferenceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<OnnxNative.init_response> initLogProbs(
        OnnxNative.init_request request) {
      // Cancelling the returned future cancels the underlying call; the other four calls behave
      // alike.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInitLogProbsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<OnnxNative.get_response> getLogProbs(
        OnnxNative.get_request request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetLogProbsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<OnnxNative.empty> terminate(
        OnnxNative.empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getTerminateMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<OnnxNative.model_settings> getModelSettings(
        OnnxNative.empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetModelSettingsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<OnnxNative.empty> changeLoggerState(
        OnnxNative.logger_request request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getChangeLoggerStateMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids are dense, from 0 to 4, and used only as switch keys in MethodHandlers.invoke. A new call
   * needs a new unique id, a case there and an addMethod in bindService.
   */
  private static final int METHODID_INIT_LOG_PROBS = 0;
  private static final int METHODID_GET_LOG_PROBS = 1;
  private static final int METHODID_TERMINATE = 2;
  private static final int METHODID_GET_MODEL_SETTINGS = 3;
  private static final int METHODID_CHANGE_LOGGER_STATE = 4;

  /**
   * Implements all four ServerCalls handler interfaces so one class can back any call kind;
   * bindService uses it only through asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Service instance that decoded requests are forwarded to; a single instance backs all five
     * registered handlers.
     */
    private final native_inferenceImplBase serviceImpl;
    /**
     * Chooses which of the instance's methods receives the request; fixed at construction by
     * bindService.
     */
    private final int methodId;

    MethodHandlers(native_inferenceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Runs the unary request on the overriding method that matches methodId. The unchecked casts
     * hold because bindService creates each handler with the id whose descriptor has exactly these
     * request and response types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_INIT_LOG_PROBS:
          serviceImpl.initLogProbs((OnnxNative.init_request) request,
              (io.grpc.stub.StreamObserver<OnnxNative.init_response>) responseObserver);
          break;
        case METHODID_GET_LOG_PROBS:
          serviceImpl.getLogProbs((OnnxNative.get_request) request,
              (io.grpc.stub.StreamObserver<OnnxNative.get_response>) responseObserver);
          break;
        case METHODID_TERMINATE:
          serviceImpl.terminate((OnnxNative.empty) request,
              (io.grpc.stub.StreamObserver<OnnxNative.empty>) responseObserver);
          break;
        case METHODID_GET_MODEL_SETTINGS:
          serviceImpl.getModelSettings((OnnxNative.empty) request,
              (io.grpc.stub.StreamObserver<OnnxNative.model_settings>) responseObserver);
          break;
        case METHODID_CHANGE_LOGGER_STATE:
          serviceImpl.changeLoggerState((OnnxNative.logger_request) request,
              (io.grpc.stub.StreamObserver<OnnxNative.empty>) responseObserver);
          break;
        // Reached only for an id outside 0 to 4, which bindService never supplies.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point: none of the five calls stream, so every id lands in default and
     * throws. gRPC invokes this only through a streaming call handler, and bindService registers
     * none.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Cached service descriptor, built on first use and published through the volatile field like
   * the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the descriptor with the same double-checked locking as the method getters. Inside the
   * lock it calls those getters, which may take the same class monitor again; Java monitors are
   * reentrant, so this does not deadlock. The result lists all five methods under SERVICE_NAME.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (native_inferenceGrpc.class) {
        // Checked again inside the lock because another thread may have stored the descriptor
        // since the first read.
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getInitLogProbsMethod())
              .addMethod(getGetLogProbsMethod())
              .addMethod(getTerminateMethod())
              .addMethod(getGetModelSettingsMethod())
              .addMethod(getChangeLoggerStateMethod())
              .build();
        }
      }
    }
    // Returns the local, which is never null here, because it was either read non-null or just
    // assigned.
    return result;
  }
}
