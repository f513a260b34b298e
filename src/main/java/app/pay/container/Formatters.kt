/*
 * Formatter classes that each hold one ResourcesProvider over the app context, so every formatted
 * text draws on the same resources.
 */
package app.pay.container

import android.content.Context

// Texts formatted from the SDK's resources.

class ResourcesProvider(private val appContext: Context)
/**
 * Every formatter from here on takes only this provider, so a new formatter needs no other wiring.
 */
class AmountFormatter(private val resourcesProvider: ResourcesProvider)
class DateFormatter(private val resourcesProvider: ResourcesProvider)
class ErrorMessageFormatter(private val resourcesProvider: ResourcesProvider)
class PeriodFormatter(private val resourcesProvider: ResourcesProvider)
class CurrencyFormatter(private val resourcesProvider: ResourcesProvider)
class StatusTextFormatter(private val resourcesProvider: ResourcesProvider)
class ProductTitleFormatter(private val resourcesProvider: ResourcesProvider)
class PhoneFormatter(private val resourcesProvider: ResourcesProvider)
class CardNumberFormatter(private val resourcesProvider: ResourcesProvider)
class DiscountFormatter(private val resourcesProvider: ResourcesProvider)
class SubscriptionPeriodFormatter(private val resourcesProvider: ResourcesProvider)
class TrialPeriodFormatter(private val resourcesProvider: ResourcesProvider)
class PaymentMethodTitleFormatter(private val resourcesProvider: ResourcesProvider)
