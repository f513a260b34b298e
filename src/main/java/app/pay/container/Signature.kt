/*
 * Turns a server response of Base64 public keys into an RSA PublicKey. The use case picks an
 * alias's text and decodes it, the key factory parses the resulting X.509 bytes, and PublicKeyTask
 * chains both steps through a SignatureFactory. Single runs its body again on every blockingGet,
 * so nothing is cached.
 */
package app.pay.container

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec

typealias PublicKey = java.security.PublicKey

/** A value computed on demand: [body] runs on each [blockingGet], on the calling thread. */
internal class Single<T> private constructor(private val body: () -> T) {
    fun blockingGet(): T = body()

    companion object {
        fun <T> task(body: () -> T): Single<T> = Single(body)
    }
}

/** The server's public keys: Base64 X.509 encodings by alias. */
internal data class PublicKeyResponse(val keys: Map<String, String>)

/** Picks the key bytes for an alias; throws NoSuchElementException when the alias is missing. */
internal class GetPublicKeyUseCase {
    operator fun invoke(response: PublicKeyResponse, alias: String): ByteArray {
        // A missing alias throws instead of returning null, so callers never receive an empty key.
        val encoded = response.keys[alias] ?: throw NoSuchElementException("No public key for $alias")
        // Malformed Base64 text makes decode throw IllegalArgumentException.
        return Base64.decode(encoded, Base64.DEFAULT)
    }
}

/** Turns X.509 encoded bytes into an RSA [PublicKey]. */
internal class JavaPublicKeyFactory {
    /**
     * Throws InvalidKeySpecException when the bytes are not a valid X.509 RSA key.
     */
    fun create(encoded: ByteArray): PublicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(encoded))
}

/** Reads the [alias] key of [response] through the factory's use case and key factory. */
internal class PublicKeyTask(
    private val factory: SignatureFactory,
    private val response: PublicKeyResponse,
    private val alias: String,
) : () -> PublicKey {
    /**
     * Decodes first, then parses; either step's exception propagates to the caller.
     */
    override fun invoke(): PublicKey =
        factory.javaPublicKeyFactory.create(factory.getPublicKeyUseCase(response, alias))
}

internal class SignatureDeserializer

internal class NonFatalExceptionLogger
