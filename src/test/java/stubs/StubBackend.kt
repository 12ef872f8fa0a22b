// Stand-in for the app's backend: an in-memory HTTP server for ApiService.
package stubs

import com.google.gson.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class StubBackend(content: Map<String, Any>) {
    private val data = Gson().toJsonTree(content).asJsonObject
    private val tokens = mutableSetOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { ex ->
            val (name, id) = (ex.requestURI.path.split('/') + "").drop(1)
            val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val item = data[name]
            val (code, body) = when {
                name == "token" -> 200 to JsonObject().apply { addProperty("token", "${System.nanoTime()}".also { tokens += it }) }
                token !in tokens -> 401 to null
                name == "logout" -> 200.also { tokens -= token!! } to item
                id != "" -> item.asJsonArray.find { it.asJsonObject["id"].asString == id }?.let { 200 to it } ?: (404 to null)
                !item.isJsonArray -> 200 to item
                else -> 200 to JsonArray().apply {
                    item.asJsonArray.filter { (it.asJsonObject["title"] ?: it.asJsonObject["name"]).asString.contains(query["q"].orEmpty(), true) }
                        .drop(query["offset"]?.toInt() ?: 0).take(query["count"]?.toInt() ?: Int.MAX_VALUE).forEach(::add)
                }
            }
            ex.sendResponseHeaders(code, 0)
            ex.responseBody.use { it.write("${body ?: "{}"}".toByteArray()) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
