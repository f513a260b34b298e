package app.pay.container

/** Holds the HTTP client. */
public class HttpClientHolder internal constructor(
    public val httpClient: HttpClient,
)
