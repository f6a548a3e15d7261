// Stand-in for the AI reply server that the keyboard's IApi calls (contract: gaps-app.md section 4),
// on 127.0.0.1 at a port chosen at start. POST api/chat_complete/quick_reply and .../icebreaker
// take a generation request and answer its id; GET /api/chat_complete/result/{id} answers
// "generating" (status 0) on a request's first poll, then its results: one per template id, built
// from the copied message or the scene. Every generation counts against the quota given at start;
// past it a POST answers code 2002. Point the keyboard at it with the system property
// rizzgpt.api.baseUrl = baseUrl.
package ai

import com.ai.dating.rizzgpt.keyboard.http.HttpConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AiReplyServer(private val quota: Int = Int.MAX_VALUE) : AutoCloseable {
    private class Generation(val results: List<Map<String, String>>, var polls: Int = 0)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val generations = ConcurrentHashMap<String, Generation>()

    /** The bodies of the generation requests received, in order, and the auth token each carried. */
    val requests = CopyOnWriteArrayList<JsonObject>()
    val tokens = CopyOnWriteArrayList<String?>()
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/api/chat_complete/quick_reply") { post(it) { body, template ->
            "${reply(template)} \"${body["message"].asString}\""
        } }
        server.createContext("/api/chat_complete/icebreaker") { post(it) { body, template ->
            "${opener(template)} (${body["scene"].asJsonObject["value"].asString})"
        } }
        server.createContext("/api/chat_complete/result/") { exchange ->
            val generation = generations[exchange.requestURI.path.substringAfterLast('/')]
            if (generation == null) answer(exchange, 404, "no such request", null)
            else synchronized(generation) {
                val done = generation.polls++ > 0
                answer(exchange, 200, "ok", mapOf("status" to if (done) 1 else 0,
                    "results" to if (done) generation.results else emptyList()))
            }
        }
        server.start()
    }

    private fun post(exchange: HttpExchange, content: (JsonObject, String) -> String) {
        val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        tokens += exchange.requestHeaders.getFirst(HttpConfig.AUTH_TOKEN_KEY)
        requests += body
        if (requests.size > quota) return answer(exchange, 2002, "out of quota", null)
        val id = "g${requests.size}"
        generations[id] = Generation(body["template_ids"].asJsonArray.map { it.asString }
            .map { mapOf("template_id" to it, "content" to content(body, it)) })
        answer(exchange, 200, "ok", mapOf("id" to id))
    }

    /** Replies differ by the template's number: a question back, a compliment, a joke. */
    private fun reply(template: String) = listOf("Tell me more about", "I love that you said", "Ha, so")[variant(template)]

    private fun opener(template: String) = listOf("What made you smile today?", "Coffee or tea?", "Guess my favourite song!")[variant(template)]

    private fun variant(template: String) = ((template.takeLastWhile(Char::isDigit).toIntOrNull() ?: 1) - 1).mod(3)

    private fun answer(exchange: HttpExchange, code: Int, message: String, data: Any?) {
        val bytes = gson.toJson(mapOf("code" to code, "message" to message, "data" to data)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
