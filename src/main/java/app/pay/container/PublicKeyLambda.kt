package app.pay.container

internal class PublicKeyLambda(
    private val factory: SignatureFactory,
    private val alias: String,
) : (PublicKeyResponse) -> Single<PublicKey> {

    /**
     * Every response is handled with the same factory and alias given at construction.
     */
    override fun invoke(
        publicKey: PublicKeyResponse,
    ): Single<PublicKey> = Single.task(
        body = PublicKeyTask(
            factory = factory,
            signature = publicKey,
            alias = alias,
        ),
    )
}
