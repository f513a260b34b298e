/*
 * Posts to the owner's signature API, with the pair's first item as URL and second as request.
 */
package app.pay.container

internal class SignatureRequestLambda(private val owner: SignatureRequester) :
    (Pair<String, Request.Post>) -> Single<SignatureResponseDto> {

    override fun invoke(
        pair: Pair<String, Request.Post>,
    ): Single<SignatureResponseDto> = owner.signatureApi.request(
        url = pair.first,
        request = pair.second,
    )
}
