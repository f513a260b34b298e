// Stand-in for the weather server, which is not reachable here: a local HTTP server on 127.0.0.1
// (a free port) that answers each weather request with the weather its caller gave it for the
// location asked for.
package weather.server

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** A location's weather as the server holds it: the temperature (°C) and the sky. */
class Weather(val temperature: Double, val sky: String)

/**
 * Answers GET /weather?request=...&location=... (current or forecast) with the JSON of the weather
 * it holds for that location id: request, location, temperature and sky; a location it holds
 * nothing for gets 404.
 */
class WeatherServer(private val weather: Map<String, Weather> = emptyMap()) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val mapper = ObjectMapper()
    /** The queries received, in order. */
    val requests = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** The server's base URL, ending in a slash. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/weather") { exchange ->
            val query = exchange.requestURI.query ?: ""
            requests.add(query)
            val answer = mapper.createObjectNode()
            for (pair in query.split("&").filter { it.contains("=") }) {
                answer.put(pair.substringBefore("="), java.net.URLDecoder.decode(pair.substringAfter("="), "UTF-8"))
            }
            val held = weather[answer.path("location").asText()]
            if (held == null) {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
                return@createContext
            }
            answer.retain("request", "location").put("temperature", held.temperature).put("sky", held.sky)
            val bytes = mapper.writeValueAsBytes(answer)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
