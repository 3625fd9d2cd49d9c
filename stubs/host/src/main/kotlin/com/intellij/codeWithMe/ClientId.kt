// Stand-in for the IDE host: the client id of the code being run, always the local client.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
    companion object {
        private val local = ClientId("Host")

        val currentOrNull: ClientId? get() = local
    }
}
