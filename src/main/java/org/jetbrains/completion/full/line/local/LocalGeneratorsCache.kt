/*
 * Keeps one loaded local completion generator per model descriptor and loads missing ones in the
 * background. Callers use getGeneratorOrLoadAsync, which returns a cached generator at once or
 * null. On a miss, it checks whether the model files are ready: if not, it asks the files service
 * to refresh them; if so, it launches a coroutine that builds a tokenizer and a gRPC native server
 * session under a mutex and stores the result. A descriptor whose server dies goes into a blocked
 * set, after which lookups return null and no new load starts. shutdownAll empties the storage.
 */
package org.jetbrains.completion.full.line.local

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.id.NativeServerIdFactory
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.containers.ContainerUtil
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.local.generation.model.remote.GrpcModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.suggest.collector.FullLineLocalCompletionGenerator
import org.jetbrains.completion.full.line.local.tokenizer.FullLineTokenizer
import org.jetbrains.completion.full.line.platform.PipelineStorage
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.nativeServer.NativeServerDiagnostic
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.search.DebugSearchDiagnostic
import org.jetbrains.completion.full.line.settings.FullLineSettings

@Service
class LocalGeneratorsCache(private val cs: CoroutineScope) {
    /**
     * Capacity comes from the settings value for the maximum number of simultaneous pipelines.
     */
    private val pipelineStorage = PipelineStorage<LocalModelDescriptor, FullLineLocalCompletionGenerator>(
        FullLineSettings.getInstance().maxSimultaneouslyPipelines()
    )
    /**
     * Serializes loads, so coroutines launched for the same descriptor by repeated misses cannot
     * each start a native server; the re-checks inside loadGeneratorToCache depend on this lock.
     */
    private val mutex = Mutex()

    // Descriptors whose native server has died; they are not loaded again.
    private val blockedDescriptors: MutableSet<LocalModelDescriptor> =
        Collections.newSetFromMap(ContainerUtil.createConcurrentWeakMap())

    /**
     * A miss returns null while the load runs. Every call made before the load finishes schedules
     * another coroutine, and all but the first of these exit at the re-check under the mutex.
     */
    fun getGeneratorOrLoadAsync(localModelDescriptor: LocalModelDescriptor): FullLineLocalCompletionGenerator? {
        if (blockedDescriptors.contains(localModelDescriptor)) return null

        val pipeline = pipelineStorage.get(localModelDescriptor)

        if (pipeline == null) {
            scheduleGeneratorLoad(localModelDescriptor)
        }

        return pipeline
    }

    fun shutdownAll() {
        pipelineStorage.clear()
    }

    /**
     * When the files are not available yet, nothing is launched here; a later miss tries again
     * once the refresh has made the model available.
     */
    private fun scheduleGeneratorLoad(localModelDescriptor: LocalModelDescriptor) {
        val suitableModel = LocalModelsFilesService.getInstance().tryGetNow(localModelDescriptor)

        if (suitableModel == null) {
            LocalModelsFilesService.getInstance().refreshAsyncFor(localModelDescriptor)
            return
        }

        cs.launch { loadGeneratorToCache(localModelDescriptor, suitableModel) }
    }

    /**
     * Both checks are repeated under the lock because the descriptor may have been blocked by a
     * server death, or loaded by an earlier coroutine, after this load was scheduled.
     */
    private suspend fun loadGeneratorToCache(localModelDescriptor: LocalModelDescriptor, schema: ModelSchema) {
        mutex.withLock {
            if (blockedDescriptors.contains(localModelDescriptor)) return
            if (pipelineStorage.get(localModelDescriptor) != null) return
            val startTimestamp = System.currentTimeMillis()
            val diagnosticService = MLCompletionDiagnosticsService.getInstance()
            val debugSearchDiagnostic = DebugSearchDiagnostic(diagnosticService.logger(LOG))
            val nativeServerId = NativeServerIdFactory.getNext()
            val nativeDiagnostic = NativeServerDiagnostic(
                diagnosticService.nativeServerLogger(
                    diagnosticService.logger(LOG),
                    nativeServerId
                )
            )

            // Every model file path is resolved inside a folder named by the schema uid under the
            // files service root.
            val rootPath = LocalModelsFilesService.getInstance().root.resolve(schema.uid())
            val bpePath = rootPath.resolve(schema.bpe.path)
            val modelPath = rootPath.resolve(schema.binary.path)
            // Both native paths are null when the schema has no native section. The requireNotNull
            // calls in loadCompletionGenerator then throw inside the coroutine, and nothing is
            // stored.
            val nativeServerPath = schema.native?.extractedBinaryRelativePath()?.let { rootPath.toPath().resolve(it).toFile() }
            val nativeServerSignPath = schema.native?.extractedSignRelativePath()?.let { rootPath.toPath().resolve(it).toFile() }

            val generator = loadCompletionGenerator(localModelDescriptor, bpePath, modelPath, nativeServerPath, nativeServerSignPath, schema, debugSearchDiagnostic, nativeDiagnostic)

            // The generator is stored only after its session has been launched, so any generator
            // that getGeneratorOrLoadAsync hands out has already started its server.
            pipelineStorage.store(localModelDescriptor, generator)

            LOG.info("Loading local model with key: \"$localModelDescriptor\" took ${System.currentTimeMillis() - startTimestamp}ms.")
        }
    }

    private suspend fun loadCompletionGenerator(
        localModelDescriptor: LocalModelDescriptor,
        tokenizerPath: File,
        modelPath: File,
        nativeServerPath: File?,
        nativeServerSignPath: File?,
        schema: ModelSchema,
        diagnostic: SearchDiagnosticCallback,
        nativeServerDiagnosticCallback: NativeServerDiagnosticCallback
    ): FullLineLocalCompletionGenerator {
        // A language without model settings throws IllegalStateException, which also leaves the
        // cache empty for that descriptor.
        val modelSettings =
            FullLineLanguageSupporter.modelSettingsFor(localModelDescriptor.language)
                ?: error("Language ${localModelDescriptor.language.displayName} is not supported")

        val fullLineSettings = FullLineSettings.getInstance()

        val inferenceParameters = LocalInferenceParameters(
            beamSize = modelSettings.beamSize,
            iterations = modelSettings.numIterations,
            cacheSettings = fullLineSettings.cacheSettings()
        )

        val tokenizer = FullLineTokenizer.load(tokenizerPath)
        // The onServerDeath callback only adds the descriptor to the blocked set; it does not
        // remove the already stored generator from pipelineStorage.
        val modelSession = GrpcModelSessionWrapper(
            retrievalModelPath = modelPath,
            serverPath = requireNotNull(nativeServerPath),
            serverSignPath = requireNotNull(nativeServerSignPath),
            descriptor = localModelDescriptor,
            schema = schema,
            inferenceParameters = inferenceParameters,
            nativeServerDiagnosticCallback = nativeServerDiagnosticCallback,
            onServerDeath = { blockedDescriptors.add(localModelDescriptor) }
        )
        modelSession.launch()
        return FullLineLocalCompletionGenerator(modelSession, tokenizer, diagnostic)
    }

    /**
     * Becomes true after any native server has died, because death is the only path that adds to
     * the set.
     */
    fun hasBlockedDescriptors(): Boolean = blockedDescriptors.isNotEmpty()

    companion object {
        // The instance is the application service, so all callers share one storage, mutex and
        // blocked set.
        fun getInstance(): LocalGeneratorsCache = service()
    }
}

internal val LOG = logger<LocalGeneratorsCache>()
