/*
 * Carries a signature response's key id, value and response data strings.
 */
package app.pay.container

internal data class SignatureResponseDto(
    val keyId: String,
    val value: String,
    val responseData: String,
)
