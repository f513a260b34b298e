/*
 * The server API classes, each holding the HTTP client it is built with. Most hold
 * PinnedHttpClient; device registration and application lookup hold PlainHttpClient. Some also
 * hold a JsonConverter, a request mapper, a connectivity checker or device data.
 */
package app.pay.container

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import ru.rustore.sdk.pay.model.ConsoleApplicationId

// The server APIs, each over the client it is given.

class InvoiceApi(private val pinnedHttpClient: PinnedHttpClient)

/**
 * Besides the plain client, it holds the registration mapper, the device info provider and the app
 * context.
 */
class DeviceRegistrationApi(
    private val plainHttpClient: PlainHttpClient,
    private val registrationRequestMapper: RegistrationRequestMapper,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val appContext: Context,
)

class RegistrationRequestMapper
class PurchaseStatusApi(private val pinnedHttpClient: PinnedHttpClient)
class PaymentMethodsApi(private val pinnedHttpClient: PinnedHttpClient)
class ProductsApi(private val pinnedHttpClient: PinnedHttpClient, private val jsonConverter: JsonConverter)
class PaymentApi(private val pinnedHttpClient: PinnedHttpClient, private val connectivityChecker: ConnectivityChecker)
class PurchasesApi(private val pinnedHttpClient: PinnedHttpClient, private val jsonConverter: JsonConverter)

/**
 * Holds the console application id in addition to the plain client and its mapper.
 */
class ApplicationApi(
    private val consoleApplicationId: ConsoleApplicationId,
    private val plainHttpClient: PlainHttpClient,
    private val applicationRequestMapper: ApplicationRequestMapper,
)

class ApplicationRequestMapper
class SubscriptionApi(private val pinnedHttpClient: PinnedHttpClient)
class AnalyticsApi(private val pinnedHttpClient: PinnedHttpClient)
class ExperimentsApi(private val pinnedHttpClient: PinnedHttpClient)
class CardsApi(private val pinnedHttpClient: PinnedHttpClient)
/**
 * Wraps one Jackson ObjectMapper. ProductsApi and PurchasesApi share it when both are given the
 * same converter.
 */
class JsonConverter(private val objectMapper: ObjectMapper)
