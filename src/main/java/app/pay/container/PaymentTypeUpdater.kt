/*
 * Writes the chosen payment type into the payment repository's mutable state.
 */
package app.pay.container

internal class PaymentTypeUpdater(private val repository: PaymentRepository) {
    fun setPaymentType(paymentType: PaymentType) {
        repository.state.paymentType = paymentType
    }
}
