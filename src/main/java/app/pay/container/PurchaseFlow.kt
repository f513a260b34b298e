/*
 * Wires the purchase side of the SDK as constructor-injected classes in layers: APIs and mappers
 * feed repositories, and repositories feed interactors that also take error and auth handlers.
 * Those interactors in turn feed use cases, loaders, pollers and launchers.
 * PurchaseFlowCoordinator sits on top of them. Storage such as PaymentSessionStorage and
 * OrderRepository appears in several constructors, so handing every class the same instance is
 * what lets them share that state.
 */
package app.pay.container

// Purchases: status, products, launchers and the purchase flow.

class PurchaseStatusMapper
class PurchaseStatusErrorMapper
class PurchaseMapper
class OrderStorage

/**
 * Takes a separate error mapper beside the status mapper, unlike PurchaseStatusSource below.
 */
class PurchaseStatusRepository(
    private val purchaseStatusApi: PurchaseStatusApi,
    private val purchaseStatusMapper: PurchaseStatusMapper,
    private val purchaseStatusErrorMapper: PurchaseStatusErrorMapper,
)

/**
 * Products and purchases both format prices through the PriceMapper type.
 */
class ProductsRepository(private val productsApi: ProductsApi, private val priceMapper: PriceMapper)

class PurchasesRepository(
    private val purchasesApi: PurchasesApi,
    private val priceMapper: PriceMapper,
    private val purchaseMapper: PurchaseMapper,
)

class PurchaseStatusInteractor(
    private val purchaseStatusRepository: PurchaseStatusRepository,
    private val authInteractor: AuthInteractor,
)

/**
 * Reads statuses through PurchaseStatusSource rather than the interactor, and is also handed the
 * auth events bus, auth state holder and auth error logger.
 */
class PurchaseStatusWatcher(
    private val purchaseStatusSource: PurchaseStatusSource,
    private val authEventsBus: AuthEventsBus,
    private val authStateHolder: AuthStateHolder,
    private val authErrorLogger: AuthErrorLogger,
    private val sdkLogger: SdkLogger,
)

/**
 * Parses with PurchaseStatusParser and has no error mapper.
 */
class PurchaseStatusSource(
    private val purchaseStatusApi: PurchaseStatusApi,
    private val purchaseStatusParser: PurchaseStatusParser,
)

class PurchaseStatusParser
/**
 * Wraps OrderStorage and is passed to the launchers and the coordinator alike.
 */
class OrderRepository(private val orderStorage: OrderStorage)

/**
 * The products and purchases interactors take the same three error collaborators in the same
 * order: ApiErrorMapper, AuthErrorHandler and ErrorResultDispatcher.
 */
class ProductsInteractor(
    private val productsRepository: ProductsRepository,
    private val apiErrorMapper: ApiErrorMapper,
    private val authErrorHandler: AuthErrorHandler,
    private val errorResultDispatcher: ErrorResultDispatcher,
)

class PurchasesInteractor(
    private val purchasesRepository: PurchasesRepository,
    private val apiErrorMapper: ApiErrorMapper,
    private val authErrorHandler: AuthErrorHandler,
    private val errorResultDispatcher: ErrorResultDispatcher,
)

/**
 * The observer, the checker and the poller each wrap only PurchaseStatusInteractor.
 */
class PurchaseStatusObserver(private val purchaseStatusInteractor: PurchaseStatusInteractor)
class PurchaseStatusChecker(private val purchaseStatusInteractor: PurchaseStatusInteractor)

/**
 * Combines completion storage with the status watcher and metrics parameters.
 */
class PurchaseCompletionInteractor(
    private val purchaseCompletionStorage: PurchaseCompletionStorage,
    private val purchaseStatusWatcher: PurchaseStatusWatcher,
    private val metricsParamsProvider: MetricsParamsProvider,
)

class GetProductsUseCase(private val productsInteractor: ProductsInteractor)
class GetProductUseCase(private val productsInteractor: ProductsInteractor)

/**
 * The one-time, consumable and subscription launchers take exactly the same seven collaborators in
 * the same order.
 */
class OneTimePurchaseLauncher(
    private val paymentSessionStorage: PaymentSessionStorage,
    private val orderRepository: OrderRepository,
    private val sdkLogger: SdkLogger,
    private val paymentInteractor: PaymentInteractor,
    private val deviceIdRepository: DeviceIdRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val paymentStateRepository: PaymentStateRepository,
)

class ProductsCacheUseCase(private val productsInteractor: ProductsInteractor)
class PurchasesLoader(private val purchasesInteractor: PurchasesInteractor, private val sdkLogger: SdkLogger)
class PurchaseLoader(private val purchasesInteractor: PurchasesInteractor, private val sdkLogger: SdkLogger)
class PurchaseStatusPoller(private val purchaseStatusInteractor: PurchaseStatusInteractor)
class PurchaseResultMapper

/**
 * The confirmer and the canceler share one parameter list, which includes DebugParamsRepository;
 * the launchers do not take it.
 */
class PurchaseConfirmer(
    private val paymentInteractor: PaymentInteractor,
    private val debugParamsRepository: DebugParamsRepository,
    private val paymentSessionStorage: PaymentSessionStorage,
    private val deviceIdRepository: DeviceIdRepository,
    private val sdkLogger: SdkLogger,
)

class PurchaseCompletionStorage
class PaymentSessionStorage

/**
 * Coordinates the flow from payment state, orders, session storage, metrics, payment methods, the
 * product cache and the status poller, and builds product screens and maps results along the way.
 */
class PurchaseFlowCoordinator(
    private val paymentStateRepository: PaymentStateRepository,
    private val orderRepository: OrderRepository,
    private val paymentSessionStorage: PaymentSessionStorage,
    private val metricsSender: MetricsSender,
    private val getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
    private val productsCacheUseCase: ProductsCacheUseCase,
    private val purchaseStatusPoller: PurchaseStatusPoller,
    private val dateFormatter: DateFormatter,
    private val productScreenFactory: ProductScreenFactory,
    private val purchaseResultMapper: PurchaseResultMapper,
    private val sdkLogger: SdkLogger,
)

class PurchaseValidator

class PurchaseCanceler(
    private val paymentInteractor: PaymentInteractor,
    private val debugParamsRepository: DebugParamsRepository,
    private val paymentSessionStorage: PaymentSessionStorage,
    private val deviceIdRepository: DeviceIdRepository,
    private val sdkLogger: SdkLogger,
)

class ConsumablePurchaseLauncher(
    private val paymentSessionStorage: PaymentSessionStorage,
    private val orderRepository: OrderRepository,
    private val sdkLogger: SdkLogger,
    private val paymentInteractor: PaymentInteractor,
    private val deviceIdRepository: DeviceIdRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val paymentStateRepository: PaymentStateRepository,
)

class PurchaseEventsBus
