// Stand-in for the native inference server: serves native_inference over gRPC on a free loopback port.
package nativeserver

import io.grpc.Server
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative
import org.jetbrains.completion.full.line.local.server.stubs.native_inferenceGrpcKt.native_inferenceCoroutineImplBase
import org.jetbrains.completion.full.line.local.tokenizer.FullLineTokenizer

/**
 * Keeps the hypotheses of the current search: init starts one from the context and keeps its meta
 * info for the model, get extends hypothesis sort_mask[i] by token i of the batch. It remembers the
 * last [cachedContexts] contexts to tell the cache hit of a new one.
 */
class NativeInferenceService(
    private val model: CorpusModel,
    private val cachedContexts: Int,
    private val onTerminate: () -> Unit,
) : native_inferenceCoroutineImplBase() {
    private val mutex = Mutex()
    private var hypotheses: List<IntArray> = emptyList()
    private var metaInfo = IntArray(0)
    private val cache = ArrayDeque<List<Int>>()

    override suspend fun initLogProbs(request: OnnxNative.init_request): OnnxNative.init_response = mutex.withLock {
        val context = request.contextInfo.dataList.toIntArray()
        val key = request.metaInfo.dataList + request.contextInfo.dataList
        val cacheHit = cache.maxOfOrNull { cached -> cached.zip(key).takeWhile { (a, b) -> a == b }.size } ?: 0
        if (cachedContexts > 0) {
            cache.addLast(key)
            if (cache.size > cachedContexts) cache.removeFirst()
        }
        hypotheses = listOf(context)
        metaInfo = request.metaInfo.dataList.toIntArray()
        OnnxNative.init_response.newBuilder()
            .setTensor(tensor(hypotheses))
            .setCacheHit(cacheHit)
            .setCacheExtension(key.size - cacheHit)
            .build()
    }

    override suspend fun getLogProbs(request: OnnxNative.get_request): OnnxNative.get_response = mutex.withLock {
        val previous = hypotheses
        hypotheses = request.sortMaskList.mapIndexed { i, source -> previous[source] + request.batches.getData(i) }
        OnnxNative.get_response.newBuilder().setTensor(tensor(hypotheses)).build()
    }

    override suspend fun terminate(request: OnnxNative.empty): OnnxNative.empty {
        onTerminate()
        return OnnxNative.empty.getDefaultInstance()
    }

    private fun tensor(rows: List<IntArray>): OnnxNative.logits = OnnxNative.logits.newBuilder()
        .addDims(rows.size)
        .addDims(model.vocabSize)
        .addAllData(rows.flatMap { model.logits(it, metaInfo).asList() })
        .build()
}

/**
 * `--model <corpus> --tokenizer <tokenizer file> [--cached-contexts <n>]`: tokenizes the corpus,
 * listens on a free port of 127.0.0.1 and prints it as a control message. It ends on terminate, or
 * when its standard input closes, as it does when the process that started it is gone.
 */
fun main(args: Array<String>) {
    val options = args.toList().chunked(2).associate { (name, value) -> name to value }
    val tokenizer = FullLineTokenizer.load(File(options.getValue("--tokenizer")))
    val corpus = tokenizer.encode(File(options.getValue("--model")).readText())
    lateinit var server: Server
    val service = NativeInferenceService(CorpusModel(corpus, tokenizer.vocabSize), options["--cached-contexts"]?.toInt() ?: 0) {
        thread { stop(server) }
    }
    server = NettyServerBuilder.forAddress(InetSocketAddress("127.0.0.1", 0)).addService(service).build().start()
    println("[CONTROL MESSAGE] PORT ${server.port}")
    System.out.flush()
    thread(isDaemon = true) {
        while (System.`in`.read() >= 0) continue
        stop(server)
    }
    server.awaitTermination()
}

private fun stop(server: Server) {
    server.shutdown()
    server.awaitTermination(2, TimeUnit.SECONDS)
    exitProcess(0)
}
