/*
 * Maps a public key response to a Single whose body is a PublicKeyTask built from that response
 * plus the stored signature factory and alias.
 */
package app.pay.container

internal class PublicKeyLambda(
    private val factory: SignatureFactory,
    private val alias: String,
) : (PublicKeyResponse) -> Single<PublicKey> {

    override fun invoke(
        response: PublicKeyResponse,
    ): Single<PublicKey> = Single.task(
        body = PublicKeyTask(
            factory = factory,
            response = response,
            alias = alias,
        ),
    )
}
