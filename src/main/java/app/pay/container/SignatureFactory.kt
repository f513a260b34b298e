/*
 * Holds the public key use case and Java public key factory together.
 */
package app.pay.container

internal class SignatureFactory(
    val getPublicKeyUseCase: GetPublicKeyUseCase,
    val javaPublicKeyFactory: JavaPublicKeyFactory,
)
