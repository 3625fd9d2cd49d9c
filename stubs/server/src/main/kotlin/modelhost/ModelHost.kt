// Stand-in for the model host (the download site): serves the files of a folder over HTTP on a free loopback port.
package modelhost

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Serves [folder]: a GET of /path answers the file folder/path, or 404.
 */
class ModelHost(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val file = folder.resolve(exchange.requestURI.path.removePrefix("/"))
            exchange.use {
                if (file.isFile) {
                    it.sendResponseHeaders(200, file.length())
                    file.inputStream().use { input -> input.copyTo(it.responseBody) }
                } else {
                    it.sendResponseHeaders(404, -1)
                }
            }
        }
        start()
    }

    val address: String get() = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
