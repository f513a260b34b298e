/*
 * Callback that saves each chosen discount into the discount state's repository.
 */
package app.pay.container

internal class DiscountSelectedHandler(
    private val dependencies: DiscountDependencies,
) : (Discount) -> Unit {

    override fun invoke(discount: Discount) {
        dependencies.discountState.store.repository.save(discount)
    }
}
