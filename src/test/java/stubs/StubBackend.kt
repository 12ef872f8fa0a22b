// Stand-in for the app's backend: an in-memory HTTP server for ApiService.
package stubs

import com.google.gson.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class StubBackend(content: Map<String, Any>) {
    private val data = Gson().toJsonTree(content).asJsonObject
    private val tokens = mutableSetOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val (name, id) = (ex.requestURI.path.split('/') + "").drop(1)
            val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val item = data[name]
            val body = when {
                // A token request issues a new nanoTime token and records it. Logout removes the
                // token, and every other path needs a recorded one.
                name == "token" -> Gson().toJsonTree(mapOf("token" to "${System.nanoTime()}".also { tokens += it }))
                token !in tokens -> null
                name == "logout" -> Gson().toJsonTree(mapOf("message" to "logged out")).also { tokens -= token!! }
                // Single items are found by id. Otherwise objects are returned as they are, and
                // arrays are filtered by a case-insensitive q and then windowed, so offset 6 with
                // count 3 over nine posts gives posts 7 to 9.
                id != "" -> item.asJsonArray.find { it.asJsonObject["id"].asString == id }
                !item.isJsonArray -> item
                else -> Gson().toJsonTree(item.asJsonArray.filter { it.asJsonObject["name"].asString.contains(query["q"].orEmpty(), true) }
                    .drop(query["offset"]?.toInt() ?: 0).take(query["count"]?.toInt() ?: Int.MAX_VALUE))
            }
            // A valid token with nothing found gives 404, and a missing or unknown token gives
            // 401. Both write {} as the body.
            ex.sendResponseHeaders(if (body != null) 200 else if (token in tokens) 404 else 401, 0)
            ex.responseBody.use { it.write("${body ?: "{}"}".toByteArray()) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)
}
