/*
 * Holds what a receipt-send screen needs for one purchase: its state, whose nested holders lead
 * down to the purchase details, plus the analytics dependencies, the purchase id and an event
 * emitter. PurchaseDetail holds a nullable info, so readers must handle the not-yet-loaded case. A
 * failed send is reported as a ReceiptSendFailed event that carries the email.
 */
package app.pay.container

import ru.rustore.sdk.pay.model.AppUserEmail
import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId

/** Sends the receipt of one purchase; its handlers read the state and report through it. */
internal class ReceiptSendPresenter(
    val state: ReceiptSendState,
    val analytics: AnalyticsDependencies,
    val purchaseId: PurchaseId,
    val events: EventEmitter<ReceiptSendEvent>,
)

internal class ReceiptSendState(val purchase: PurchaseState)

internal class PurchaseState(val detail: PurchaseDetail)

/** The purchase's details, null until they are loaded. */
internal class PurchaseDetail(val info: PurchaseDetails?)

internal data class PurchaseDetails(val productType: ProductType, val invoiceId: InvoiceId?)

internal sealed class ReceiptSendEvent {
    data class ReceiptSendFailed(val email: AppUserEmail) : ReceiptSendEvent()
}

/** Hands each emitted event to [sink]. */
internal class EventEmitter<T>(private val sink: (T) -> Unit) {
    /**
     * Calls the sink at once on the emitting thread, with no buffering.
     */
    fun emit(event: T) = sink(event)
}
