/*
 * Describes an HTTP call as endpoint, method name and headers, with only POST carrying an optional
 * body.
 */
package app.pay.container

internal sealed interface Request {
    val urlEndpoint: String
    val method: String
    val headers: Map<String, String>

    data class Get(
        override val urlEndpoint: String,
        override val headers: Map<String, String>,
    ) : Request {
        // Derived from the variant, so it cannot be set wrongly.
        override val method: String
            get() = "GET"
    }

    data class Post(
        override val urlEndpoint: String,
        override val headers: Map<String, String>,
        val body: String?,
    ) : Request {
        override val method: String
            get() = "POST"
    }
}
