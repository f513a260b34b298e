/*
 * Payment state and type mapping. Each PaymentRepository owns its own PaymentState, and product
 * types map to the wire value that analytics and the purchase recorder report.
 */
package app.pay.container

import ru.rustore.sdk.pay.model.ProductType

/** How the current purchase is paid. */
internal enum class PaymentType { NewCard, SavedCard }

/** The payment state shared by everything that reads the repository. */
internal class PaymentState {
    /**
     * Null until a payment type is chosen.
     */
    var paymentType: PaymentType? = null
}

class PaymentRepository() {
    internal val state = PaymentState()

    /**
     * Both constructors start from an empty PaymentState.
     */
    constructor(paymentApi: PaymentApi, paymentMapper: PaymentMapper) : this()
}

/** The payment kind analytics and the purchase recorder report, by its wire value. */
internal enum class RustorePaymentType(val value: String) {
    OneTime("one_time"),
    Subscription("subscription"),
}

/**
 * Only SUBSCRIPTION becomes subscription; every other product type reports as one_time.
 */
internal fun ProductType.toRustorePaymentType(): RustorePaymentType =
    if (this == ProductType.SUBSCRIPTION) RustorePaymentType.Subscription else RustorePaymentType.OneTime
