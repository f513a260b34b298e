/*
 * Reacts to a new-card purchase by recording it with the product's payment type and both ids,
 * saving its id, setting the payment type to NewCard, then opening its redirect URL.
 */
package app.pay.container

import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId

internal class PurchaseWithNewCardHandler(
    private val component: PurchaseComponent,
    private val productType: ProductType,
    private val invoiceId: InvoiceId?,
    private val purchaseId: PurchaseId,
) : (PurchaseWithNewCard) -> Unit {
    override fun invoke(purchaseWithNewCard: PurchaseWithNewCard) {
        // invoiceId may be null; it is forwarded unchanged.
        component.dependencies.purchaseRecorder.record(
            purchaseWithNewCard.id,
            productType.toRustorePaymentType(),
            invoiceId,
            purchaseId,
        )
        component.dependencies.purchaseSaver.save(purchaseWithNewCard.id)
        component.dependencies.paymentTypeUpdater.setPaymentType(PaymentType.NewCard)

        component.dependencies.redirectNavigator.router.openUrl(purchaseWithNewCard.redirectUrl)
    }
}
