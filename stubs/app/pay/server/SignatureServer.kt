// Stand-in for the payment SDK's signature server, which is not reachable here: a local HTTP
// server on 127.0.0.1 (a free port) that answers every request from what it received.
package app.pay.server

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64

/**
 * Answers each request with JSON: keyId "stand-in", value the Base64 SHA-256 of the body, and
 * responseData the request echoed as JSON (method, path, X-Session-Id header, body).
 */
class SignatureServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val mapper = ObjectMapper()

    /** The server's base URL, ending in a slash. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            val echo = mapper.createObjectNode()
                .put("method", exchange.requestMethod)
                .put("path", exchange.requestURI.path)
                .put("session", exchange.requestHeaders.getFirst("X-Session-Id"))
                .put("body", String(body))
            val answer = mapper.createObjectNode()
                .put("keyId", "stand-in")
                .put("value", Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(body)))
                .put("responseData", echo.toString())
            val bytes = mapper.writeValueAsBytes(answer)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
