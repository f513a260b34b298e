/*
 * Immutable value holding the id of a selected coupon, compared by id.
 */
package app.pay.container

data class SelectedCoupon(
    val id: String,
)
