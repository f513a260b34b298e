/*
 * Groups the signature factory, deserializer and non-fatal exception logger passed together.
 */
package app.pay.container

internal class SignatureDependencies(
    val signatureFactory: SignatureFactory,
    val signatureDeserializer: SignatureDeserializer,
    val nonFatalExceptionLogger: NonFatalExceptionLogger,
)
