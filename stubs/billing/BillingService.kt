// Plain stand-in for the app store's billing service, which is not here: it keeps the products
// bought, and a purchase is never paid unless a test sets paid.
package billing

object BillingService {
    /** Whether a purchase is paid; only tests set it. */
    var paid = false
    val purchases = HashSet<String>()

    /** Starts the purchase of a product; the callback gets whether it was paid. */
    fun purchase(productId: String, callback: (Boolean) -> Unit) {
        if (paid) purchases.add(productId)
        callback(paid)
    }
}
