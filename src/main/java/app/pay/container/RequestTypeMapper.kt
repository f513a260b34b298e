package app.pay.container

internal class RequestTypeMapper(
    private val parent: RequestBuilder,
    private val websiteUrl: String,
) : Function1<Request, Any?> {

    /**
     * Every request is built against the same websiteUrl; the result may be null.
     */
    override fun invoke(request: Request): Any? {
        return parent.urlBuilder.build(
            websiteUrl = websiteUrl,
            request = request,
        )
    }
}
