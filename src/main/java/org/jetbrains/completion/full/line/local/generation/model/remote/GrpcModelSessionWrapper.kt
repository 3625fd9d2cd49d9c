/*
 * Adapts a model served by a separate native process to the session interface used by the search.
 * launch must run before session, which otherwise fails; launch stores the connection and shutdown
 * clears it. Each session holds a mutex for its whole block. Inside a session, initLogDistribution
 * sends the meta info and context as id tensors with the beam size and iteration count, and
 * getLogDistribution sends one token per hypothesis with the sort mask. Replies are logit tensors
 * that rows splits into one array per row.
 */
package org.jetbrains.completion.full.line.local.generation.model.remote

import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.generation.model.CacheInfo
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative
import org.jetbrains.completion.full.line.local.server.stubs.ids
import org.jetbrains.completion.full.line.local.services.NativeServerManager
import org.jetbrains.completion.full.line.local.services.helpers.NativeServerConnection

/**
 * A model run by a native server process, spoken to over gRPC. The server keeps the hypotheses of
 * one search, so sessions take turns.
 */
class GrpcModelSessionWrapper(
    private val retrievalModelPath: File,
    private val serverPath: File,
    private val serverSignPath: File,
    private val descriptor: LocalModelDescriptor,
    private val schema: ModelSchema,
    private val inferenceParameters: LocalInferenceParameters,
    private val nativeServerDiagnosticCallback: NativeServerDiagnosticCallback,
    private val onServerDeath: () -> Unit,
) : ModelSessionWrapper {
    /**
     * Held for the entire session block, so a second session's requests wait until the first block
     * returns and never interleave with its steps.
     */
    private val sessionMutex = Mutex()

    /**
     * Written by launch and shutdown and read by session, possibly on different threads; it is
     * null before launch and after shutdown.
     */
    @Volatile
    private var connection: NativeServerConnection? = null

    /**
     * Starts the server; [onServerDeath] is called if it does not start in time or its process
     * later ends unasked.
     */
    suspend fun launch() {
        val started = NativeServerManager.getInstance().launch(
            serverPath = serverPath,
            serverSignPath = serverSignPath,
            modelPath = retrievalModelPath,
            localModelDescriptor = descriptor,
            schema = schema,
            inferenceParameters = inferenceParameters,
            diagnosticCallback = nativeServerDiagnosticCallback,
            onStartupTimeLimit = onServerDeath,
        )
        // Stored before the termination hook is added; if the process has already ended,
        // onUnexpectedTermination runs onServerDeath at once.
        connection = started
        started.onUnexpectedTermination(onServerDeath)
    }

    override fun shutdown() {
        connection?.let { NativeServerManager.getInstance().shutdownConnection(it) }
        connection = null
    }

    override suspend fun <T> session(config: FullLineGenerationConfig, block: suspend ModelSessionWrapper.Session.() -> T): T {
        // The stub is read once, before waiting for the lock, so a later shutdown does not swap it
        // out of a running session.
        val stub = checkNotNull(connection) { "The native server is not launched" }.stub
        return sessionMutex.withLock {
            object : ModelSessionWrapper.Session {
                override suspend fun initLogDistribution(metaInfoIds: IntArray, contextIds: IntArray): ModelSessionWrapper.InitResult {
                    // The ids go as a batch of one: for example, 3 context ids give dims [1, 3]
                    // and those 3 ids as data.
                    val request = OnnxNative.init_request.newBuilder()
                        .setMetaInfo(ids { dims += listOf(1, metaInfoIds.size); data += metaInfoIds.asIterable() })
                        .setContextInfo(ids { dims += listOf(1, contextIds.size); data += contextIds.asIterable() })
                        .setSettings(
                            OnnxNative.inference_settings.newBuilder()
                                .setBeamSize(inferenceParameters.beamSize)
                                .setIterationsCount(inferenceParameters.iterations)
                        )
                        .build()
                    val response = stub.initLogProbs(request)
                    // The init reply must hold exactly one row; single throws otherwise.
                    return ModelSessionWrapper.InitResult(rows(response.tensor).single(), CacheInfo(response.cacheHit, response.cacheExtension))
                }

                override suspend fun getLogDistribution(lastPredictions: IntArray, sortMask: IntArray): Array<DoubleArray> {
                    // Each last prediction is its own row: 4 hypotheses give dims [4, 1], and
                    // sortMask names the previous hypothesis each row extends.
                    val request = OnnxNative.get_request.newBuilder()
                        .setBatches(ids { dims += listOf(lastPredictions.size, 1); data += lastPredictions.asIterable() })
                        .addAllSortMask(sortMask.asIterable())
                        .build()
                    return rows(stub.getLogProbs(request).tensor)
                }
            }.block()
        }
    }

    /**
     * The scores of a [rows, vocabulary] tensor, one array a row.
     */
    private fun rows(tensor: OnnxNative.logits): Array<DoubleArray> {
        val (count, width) = tensor.dimsList
        // The data is flat and row-major, so entry (row, col) is at row * width + col. For
        // example, width 5, row 2 and col 1 read index 11. Destructuring needs at least two dims.
        return Array(count) { row -> DoubleArray(width) { tensor.getData(row * width + it).toDouble() } }
    }
}
