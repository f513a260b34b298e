/*
 * A discount selection kept in a repository and wrapped by store, state and dependency holders, so
 * anything given the same DiscountDependencies sees one selected value.
 */
package app.pay.container

/** A discount the user can pick. */
internal data class Discount(val id: String)

/** Keeps the selected discount; a later save replaces an earlier one. */
internal class DiscountRepository {
    /**
     * Null until the first save.
     */
    var selected: Discount? = null
        private set

    fun save(discount: Discount) {
        selected = discount
    }
}

internal class DiscountStore(val repository: DiscountRepository)

internal class DiscountState(val store: DiscountStore)

internal class DiscountDependencies(val discountState: DiscountState)
