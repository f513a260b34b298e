package app.pay.container

/**
 * Takes the discount repository; nothing is kept from it.
 */
internal class DiscountSource(
    discountRepository: DiscountRepository,
)
