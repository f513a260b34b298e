/*
 * Declares the purchase screen's building blocks: button kinds that each carry a display price, a
 * view model tied to one PurchaseId, the result of a purchase with a new card, and two
 * single-method callbacks. PurchaseDependencies bundles those callbacks with a payment-type
 * updater and a redirect navigator. PurchaseComponent holds the bundle, so the screen reaches
 * every collaborator through one object.
 */
package app.pay.container

import androidx.lifecycle.ViewModel
import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.PurchaseId

/** The purchase button's kinds, each with its formatted price. */
internal sealed class PurchaseButton {
    /**
     * Every kind carries the price as already formatted text, never as a number.
     */
    abstract val price: String

    data class Free(override val price: String) : PurchaseButton()
    data class Paid(override val price: String) : PurchaseButton()
    data class Discounted(override val price: String) : PurchaseButton()
}

/** The purchase screen's model, for one purchase. */
internal class PurchaseViewModel(val purchaseId: PurchaseId) : ViewModel()

/** A purchase paid with a card not yet saved: the server's id and the page to pay on. */
internal data class PurchaseWithNewCard(val id: String, val redirectUrl: String)

/** Records a started purchase. */
internal fun interface PurchaseRecorder {
    /**
     * invoiceId may be null, but a PurchaseId is always required.
     */
    fun record(id: String, paymentType: RustorePaymentType, invoiceId: InvoiceId?, purchaseId: PurchaseId)
}

/** Saves the id of the purchase in progress. */
internal fun interface PurchaseSaver {
    fun save(id: String)
}

internal class PurchaseDependencies(
    val purchaseRecorder: PurchaseRecorder,
    val purchaseSaver: PurchaseSaver,
    val paymentTypeUpdater: PaymentTypeUpdater,
    val redirectNavigator: RedirectNavigator,
)

internal class PurchaseComponent(val dependencies: PurchaseDependencies)
