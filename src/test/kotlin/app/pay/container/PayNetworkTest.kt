/*
 * Tests network mappers and requesters in plain JVM code, several against a local SignatureServer
 * that answers with the request it saw. AppListMapper keeps the input order of the DTOs.
 * RequestTypeMapper joins the base URL and the request path. SessionMapper sends the request with
 * the session it receives. SignatureRequestLambda posts the request body to the URL given in its
 * pair.
 */
package app.pay.container

import app.pay.server.SignatureServer
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest
import java.util.Base64

class PayNetworkTest {
    private val mapper = ObjectMapper()

    @Test
    fun appDtosMapToAppsInOrderAndAppsToPackageNames() {
        val dtos = listOf(AppDto("B", "https://b.test", "b.pkg", "game"), AppDto("A", "https://a.test", "a.pkg", "tool"))
        val apps = AppListMapper(AppListSource())(dtos)
        assertEquals(listOf("b.pkg", "a.pkg"), apps.map(AppValueMapper))
        assertEquals(listOf("B", "A"), apps.map { it.name.value })
    }

    @Test
    fun requestTypeMapperBuildsTheUrlForTheRequest() {
        val mapper = RequestTypeMapper(RequestBuilder(UrlBuilder()), "https://pay.test/api/")
        // The base ends with a slash and the path starts without one, so they join into
        // .../api/v1/apps.
        assertEquals("https://pay.test/api/v1/apps", mapper(Request.Get("v1/apps", emptyMap())).toString())
    }

    @Test
    fun sessionMapperRunsTheRequestWithTheNewSession() = SignatureServer().use { server ->
        val request = Request.Post("purchases", emptyMap(), "{}")
        // The answer is JSON whose responseData field is itself a JSON string, hence the two
        // parses.
        val answer = mapper.readTree(SessionMapper(SessionProvider(HttpClient(), server.url), request)(Session("s-7")) as String)
        val echo = mapper.readTree(answer["responseData"].asText())
        assertEquals("POST /purchases s-7 {}", listOf("method", "path", "session", "body").joinToString(" ") { echo[it].asText() })
    }

    @Test
    fun signatureApiPostsToTheGivenUrlAndReadsTheDto() = SignatureServer().use { server ->
        val requester = SignatureRequester(SignatureApi(HttpClient()))
        // Only the URL in the pair decides where to post; the request's own path does not appear
        // in what the server saw.
        val dto = SignatureRequestLambda(requester)(server.url + "sign" to Request.Post("ignored", emptyMap(), "payload")).blockingGet()
        // The expected value is the Base64 of the SHA-256 digest of the posted body.
        val digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("payload".toByteArray()))
        assertEquals("stand-in" to digest, dto.keyId to dto.value)
        assertEquals("/sign", mapper.readTree(dto.responseData)["path"].asText())
    }
}
