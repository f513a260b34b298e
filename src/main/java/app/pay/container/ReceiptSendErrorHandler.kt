/*
 * Reports a failed receipt send: builds an analytics parameter map from general parameters, the
 * error and purchase details, sends it, then emits a failure event with the user's email.
 */
package app.pay.container

import ru.rustore.sdk.pay.model.AppUserEmail

internal class ReceiptSendErrorHandler(
    private val parent: ReceiptSendPresenter,
    private val appUserEmail: AppUserEmail,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val purchaseDetails = parent.state.purchase.detail.info
        val analytics = parent.analytics

        val rustorePaymentType = purchaseDetails?.productType?.toRustorePaymentType()
        val invoiceId = purchaseDetails?.invoiceId
        val purchaseId = parent.purchaseId
        val errorType = error.toErrorType()
        val errorMessage = error.message

        val params: Map<String, Any> =
            buildMap<String, Any> {
                // Added first, so later puts win over any general parameter of the same name.
                putAll(analytics.generalAnalyticsParametersFactory.create())
                put("error_type", errorType)
                // Put only when purchase details supply them, so the map holds no null values.
                rustorePaymentType?.let { put("rustore_payment", it.value) }
                invoiceId?.value?.let { put("invoiceId", it) }
                put("purchaseId", purchaseId.value)
                put("error_message", errorMessage.orEmpty())
            }

        analytics.analyticsSender.send("PaySheetGetReceiptSendError", params)
        parent.events.emit(ReceiptSendEvent.ReceiptSendFailed(appUserEmail))
    }
}
