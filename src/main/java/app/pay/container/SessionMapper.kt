package app.pay.container

/**
 * Executes the given [request] with a fresh [Session].
 */
internal class SessionMapper(
    private val sessionProvider: SessionProvider,
    private val request: Request,
) : Function1<Session, Any?> {
    /** Returns the result of executing the request with the new session. */
    override fun invoke(newSession: Session): Any? =
        sessionProvider.withSession(request, newSession)
}
