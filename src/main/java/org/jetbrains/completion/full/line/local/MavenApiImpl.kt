package org.jetbrains.completion.full.line.local

import com.intellij.openapi.util.registry.Registry
import org.jetbrains.completion.full.line.LocalInferenceType

/**
 * Beta models and servers, laid out in a Maven repository: unlike the CDN, the inference type
 * selects the model's artifact.
 */
class MavenApiImpl : HostApi() {
    override fun server(
        version: String,
        os: String,
        cpuArch: String,
        fileName: String
    ): String =
        "$repository/servers/$version/$os/$cpuArch/$fileName"

    /**
     * Example: tag "HTML" with LLAMA_NATIVE gives "<repository>/models/html-llama_native".
     */
    override fun model(tag: String, inferenceType: LocalInferenceType): String =
        "$repository/models/${tag.lowercase()}-${inferenceType.name.lowercase()}"

    /**
     * Read from the registry on each call, so a changed host applies to the next URL built.
     */
    private val repository: String
        get() = Registry.get("full.line.local.maven.host").asString().removeSuffix("/")
}
