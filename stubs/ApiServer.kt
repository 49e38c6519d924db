// Stand-in for the app's API server: answers every request with 204 and keeps it.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections

class ApiServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Each request as "<path> <body>". */
    val received = Collections.synchronizedList(mutableListOf<String>())

    val url = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") {
            received.add("${it.requestURI.path} ${it.requestBody.readBytes().decodeToString()}")
            it.sendResponseHeaders(204, -1)
            it.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
