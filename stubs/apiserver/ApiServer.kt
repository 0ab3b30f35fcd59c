/*
 * Stand-in for the app's API server (https://app-api.example/): serves GET api/app/version and
 * api/app/filters on loopback from version.json and filters.json in [folder]; a missing file
 * answers 404. Point the app at it with the system property superapp.api.url = [baseUrl].
 */
package apiserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ApiServer(private val folder: File) : AutoCloseable {
    private val loopback = InetAddress.getLoopbackAddress()
    private val server = HttpServer.create(InetSocketAddress(loopback, 0), 0)

    val baseUrl: String
        get() = "http://${loopback.hostAddress}:${server.address.port}/"

    init {
        for ((path, file) in listOf("/api/app/version" to "version.json", "/api/app/filters" to "filters.json")) {
            server.createContext(path) { exchange ->
                val body = File(folder, file).takeIf { it.isFile }?.readBytes()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
