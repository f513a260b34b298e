// Stand-in for the payment SDK's value types, which are not served by any registry: the types the
// container code uses, each with only the members it reads.
package ru.rustore.sdk.pay.model

@JvmInline
value class PackageName(val value: String)

@JvmInline
value class Url(val value: String)

@JvmInline
value class PurchaseId(val value: String)

@JvmInline
value class InvoiceId(val value: String)

@JvmInline
value class AppUserEmail(val value: String)

@JvmInline
value class ConsoleApplicationId(val value: String)

/** What kind of product a purchase is for. */
enum class ProductType { CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION }
