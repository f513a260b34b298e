package app.pay.container

internal class RequestTypeMapper(
    private val parent: RequestBuilder,
    private val source: String,
) : Function1<Request, Any?> {

    /**
     * Every request is built against the same source, passed as websiteUrl; the result may be
     * null.
     */
    override fun invoke(request: Request): Any? {
        return parent.urlBuilder.build(
            websiteUrl = source,
            request = request,
        )
    }
}
