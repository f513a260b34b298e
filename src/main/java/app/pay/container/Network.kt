/*
 * Requests run through HttpClient. SessionProvider resolves each endpoint against its base URL and
 * adds the session header. SignatureApi posts to a URL it is given and reads three text fields
 * from the JSON reply inside a Single task. UrlBuilder resolves endpoints the same way but returns
 * null for a malformed base.
 */
package app.pay.container

import com.fasterxml.jackson.databind.ObjectMapper
import java.net.HttpURLConnection
import java.net.URL

/** Runs requests over HttpURLConnection and returns the response body. */
class HttpClient {
    /**
     * Headers default to the request's own, so callers that add extras pass the merged map.
     */
    internal fun execute(url: String, request: Request, headers: Map<String, String> = request.headers): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // Only a Post whose body is non-null writes output; every other request sends no body.
            val body = (request as? Request.Post)?.body
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // inputStream throws for error statuses such as 404, so failures arrive as an
            // IOException rather than as a returned body.
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // In finally, the connection is released after both a read and an exception.
            connection.disconnect()
        }
    }
}

/** Builds the URL a request goes to. */
internal class UrlBuilder {
    /** The request's endpoint resolved against [websiteUrl]; null when [websiteUrl] is malformed. */
    fun build(websiteUrl: String, request: Request): URL? =
        runCatching { URL(URL(websiteUrl), request.urlEndpoint) }.getOrNull()
}

internal class RequestBuilder(val urlBuilder: UrlBuilder)

/** A server session, sent with each request as the X-Session-Id header. */
internal data class Session(val id: String)

/** Runs requests against [baseUrl] within a session. */
internal class SessionProvider(private val httpClient: HttpClient, private val baseUrl: String) {
    /**
     * Resolution follows URL rules: a base path /api with endpoint v1 gives /v1, while /api/ gives
     * /api/v1. Adding X-Session-Id with map plus replaces any request header of that name.
     */
    fun withSession(request: Request, session: Session): String = httpClient.execute(
        URL(URL(baseUrl), request.urlEndpoint).toString(),
        request,
        request.headers + ("X-Session-Id" to session.id),
    )
}

/** Posts signature requests and reads the server's SignatureResponseDto. */
internal class SignatureApi(private val httpClient: HttpClient) {
    fun request(url: String, request: Request.Post): Single<SignatureResponseDto> = Single.task {
        // A new ObjectMapper parses each reply. A missing field makes json[...] null, so asText
        // throws inside the task.
        val json = ObjectMapper().readTree(httpClient.execute(url, request))
        SignatureResponseDto(json["keyId"].asText(), json["value"].asText(), json["responseData"].asText())
    }
}

internal class SignatureRequester(val signatureApi: SignatureApi)
