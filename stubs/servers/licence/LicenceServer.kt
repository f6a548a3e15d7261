// Stand-in for the licence (activation) server, for tests and local runs: a small HTTP server on
// 127.0.0.1 (port chosen at start) that reads each POSTed activation request (JSON: rid, key, cid,
// aid, v and the signature s, 64 hex digits of HMAC-SHA256) and always refuses it: 400 with the
// reason when the request is malformed or unsigned, else 403 with the reason that the key is not
// valid for the app. It never grants a licence. The client reaches it through the system property
// activations.server.url (http://127.0.0.1:<port>/activate).
package licence

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections

class LicenceServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/activate") { exchange -> exchange.use { answer(it) } }
        start()
    }

    /** The activation requests received, in order. */
    val requests: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    val url: String get() = "http://127.0.0.1:${server.address.port}/activate"

    private fun answer(exchange: HttpExchange) {
        val request = runCatching { JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject }.getOrNull()
        request?.let { requests += it }
        fun field(name: String) = request?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
        val missing = listOf("rid", "key", "cid", "aid", "v", "s").filter { field(it).isNullOrEmpty() }
        val (code, reason) = when {
            exchange.requestMethod != "POST" -> 405 to "Activation requests are POSTed"
            request == null -> 400 to "The body is not a JSON activation request"
            missing.isNotEmpty() -> 400 to "Missing ${missing.joinToString()}"
            !Regex("[0-9a-f]{64}").matches(field("s")!!) -> 400 to "The signature is not an HMAC-SHA256 in hex"
            else -> 403 to "Licence key ${field("key")} is not valid for ${field("aid")}"
        }
        val body = JsonObject().apply { addProperty("error", reason) }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    override fun close() = server.stop(0)
}
