/*
 * The checkout's dependency graph. CheckoutInteractor sits on top. It holds PaymentPageInteractor,
 * which pairs a sandbox check with the page opener, and CardsInteractor, which pairs a cache and
 * repository with the return URL provider. It also holds the page mapper, events bus, install
 * checker and feature flags. Payment methods flow from API and mapper through
 * PaymentMethodsRepository into PaymentMethodsInteractor. Settings go from storage to repository
 * to the get and update use cases.
 */
package app.pay.container

// Payment methods, settings, state, cards, invoices and the checkout.

class CheckoutStateHolder
class PaymentTimer
class PaymentSettingsStorage
class PaymentMethodsMapper
class PaymentMapper
class PaymentStateStorage

class PaymentMethodsRepository(
    private val paymentMethodsApi: PaymentMethodsApi,
    private val paymentMethodsMapper: PaymentMethodsMapper,
)

class PaymentMethodsFilter
/**
 * Invoices reach the return page through InvoicePageInteractor, which holds this interactor
 * alongside ReturnPageOpener.
 */
class InvoiceInteractor(private val invoiceApi: InvoiceApi, private val sandboxModeInteractor: SandboxModeInteractor)

/**
 * Adds a filter and an authorization check on top of the repository. The observer and the get,
 * select and refresh use cases reach payment methods only through it.
 */
class PaymentMethodsInteractor(
    private val paymentMethodsRepository: PaymentMethodsRepository,
    private val paymentMethodsFilter: PaymentMethodsFilter,
    private val authorizationChecker: AuthorizationChecker,
)

class PaymentSettingsRepository(private val paymentSettingsStorage: PaymentSettingsStorage)
class PaymentStateRepository(private val paymentStateStorage: PaymentStateStorage)
/**
 * Holds the token refresher next to the payment repository.
 */
class PaymentInteractor(private val paymentRepository: PaymentRepository, private val tokenRefresher: TokenRefresher)
class CardsCache
/**
 * Cards use SandboxInteractor, invoices SandboxModeInteractor and the payment page
 * SandboxAvailabilityChecker: three distinct sandbox types.
 */
class CardsRepository(private val cardsApi: CardsApi, private val sandboxInteractor: SandboxInteractor)

class CardsInteractor(
    private val cardsCache: CardsCache,
    private val cardsRepository: CardsRepository,
    private val returnUrlProvider: ReturnUrlProvider,
)

class PaymentPageInteractor(
    private val sandboxAvailabilityChecker: SandboxAvailabilityChecker,
    private val paymentPageOpener: PaymentPageOpener,
)

class InvoicePageInteractor(
    private val invoiceInteractor: InvoiceInteractor,
    private val returnPageOpener: ReturnPageOpener,
)

class PaymentPageMapper
class PaymentPageEventsBus
class PaymentMethodsObserver(private val paymentMethodsInteractor: PaymentMethodsInteractor)
class GetPaymentMethodsUseCase(private val paymentMethodsInteractor: PaymentMethodsInteractor)
class GetPaymentSettingsUseCase(private val paymentSettingsRepository: PaymentSettingsRepository)

/**
 * Settings updates also hold DeviceIdRepository; reads through GetPaymentSettingsUseCase hold only
 * the settings repository.
 */
class UpdatePaymentSettingsUseCase(
    private val paymentSettingsRepository: PaymentSettingsRepository,
    private val deviceIdRepository: DeviceIdRepository,
)

class SelectPaymentMethodUseCase(private val paymentMethodsInteractor: PaymentMethodsInteractor)
class RefreshPaymentMethodsUseCase(private val paymentMethodsInteractor: PaymentMethodsInteractor)

class CheckoutInteractor(
    private val paymentPageInteractor: PaymentPageInteractor,
    private val cardsInteractor: CardsInteractor,
    private val paymentPageMapper: PaymentPageMapper,
    private val paymentPageEventsBus: PaymentPageEventsBus,
    private val appInstallChecker: AppInstallChecker,
    private val featureFlagsRepository: FeatureFlagsRepository,
)
