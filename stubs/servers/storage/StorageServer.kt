// Stand-in for the language-pack storage (an S3 bucket), for tests and local runs: a small HTTP
// server on 127.0.0.1 (port chosen at start) that answers path-style GETs, /<bucket>/<key>, with
// the file <root>/<bucket>/<key>: 200 with Content-Length and the ETag S3 gives a plain upload
// (the quoted MD5 hex of the body, which the S3 client checks), 206 for a "Range: bytes=N-" request,
// 404 (S3's NoSuchKey) for a missing file. The manifest is the file v2/manifest.json of the bucket.
// The client reaches it through the system property languages.storage.endpoint.
package storage

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

class StorageServer(private val root: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> exchange.use { answer(it) } }
        start()
    }

    val endpoint: String get() = "http://127.0.0.1:${server.address.port}"

    private fun answer(exchange: HttpExchange) {
        val path = URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8")
        val file = File(root, path.removePrefix("/")).takeIf { it.isFile && it.canonicalPath.startsWith(root.canonicalPath) }
        // Any method but GET, HEAD included, gets 404 here; S3 answers HEAD on an existing key
        // with its headers.
        if (exchange.requestMethod != "GET" || file == null) {
            val body = "<Error><Code>NoSuchKey</Code><Key>$path</Key></Error>".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/xml")
            exchange.sendResponseHeaders(404, body.size.toLong())
            exchange.responseBody.write(body)
            return
        }
        val bytes = file.readBytes()
        val from = Regex("bytes=(\\d+)-").find(exchange.requestHeaders.getFirst("Range") ?: "")?.groupValues?.get(1)?.toInt()
        exchange.responseHeaders.add("Content-Type", if (file.extension == "json") "application/json" else "application/octet-stream")
        // A start at or past the end gets the whole body with 200, where S3 answers 416.
        if (from != null && from < bytes.size) {
            exchange.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
            exchange.sendResponseHeaders(206, (bytes.size - from).toLong())
            exchange.responseBody.write(bytes, from, bytes.size - from)
        } else {
            val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
            exchange.responseHeaders.add("ETag", "\"$md5\"")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    override fun close() = server.stop(0)
}
