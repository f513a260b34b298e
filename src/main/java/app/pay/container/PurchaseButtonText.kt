/*
 * Formats a purchase button's price into its label string resource.
 */
package app.pay.container

import android.content.res.Resources

/**
 * Discounted shares the paid string, so only Free has its own label text.
 */
internal fun PurchaseButton.toButtonText(resources: Resources): String =
    when (this) {
        is PurchaseButton.Free -> resources.getString(
            R.string.free_purchase_button,
            price,
        )

        is PurchaseButton.Paid -> resources.getString(
            R.string.paid_purchase_button,
            price,
        )

        is PurchaseButton.Discounted -> resources.getString(
            R.string.paid_purchase_button,
            price,
        )
    }
