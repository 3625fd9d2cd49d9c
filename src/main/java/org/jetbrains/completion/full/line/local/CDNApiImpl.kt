/*
 * Builds download URLs from host addresses held in the IDE registry, trimming any trailing slash
 * so host and path join with exactly one separator.
 */
package org.jetbrains.completion.full.line.local

import com.intellij.openapi.util.registry.Registry
import org.jetbrains.completion.full.line.LocalInferenceType

class CDNApiImpl : HostApi() {
    /**
     * Server files resolve to host/<version>/<os>/<cpuArch>/<fileName>, e.g.
     * host/<version>/linux/x86_64/<fileName>.
     */
    override fun server(
        version: String,
        os: String,
        cpuArch: String,
        fileName: String
    ): String =
        "${Registry.get("full.line.local.servers.host").asString().removeSuffix("/")}/$version/$os/$cpuArch/$fileName"

    override fun model(tag: String, inferenceType: LocalInferenceType): String {
        // Lowercasing makes a tag such as "Python" resolve to the same path as "python".
        val fixedId = tag.lowercase()
        val host = Registry.get("full.line.local.models.host").asString().removeSuffix("/")

        return "$host/$fixedId"
    }
}
