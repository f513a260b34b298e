/*
 * Wires subscriptions. The repository reads its API together with the sandbox subscription reader
 * and writer, and the interactor adds the payment URL provider. The checkout and cancel
 * interactors each combine that interactor with the cards interactor. The subscription launcher
 * takes the same seven collaborators, in the same order, as the one-time and consumable launchers.
 */
package app.pay.container

// Subscriptions: repository, checkout and cancellation.

class SubscriptionPurchaseLauncher(
    private val paymentSessionStorage: PaymentSessionStorage,
    private val orderRepository: OrderRepository,
    private val sdkLogger: SdkLogger,
    private val paymentInteractor: PaymentInteractor,
    private val deviceIdRepository: DeviceIdRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val paymentStateRepository: PaymentStateRepository,
)

class SubscriptionRepository(
    private val subscriptionApi: SubscriptionApi,
    private val sandboxSubscriptionReader: SandboxSubscriptionReader,
    private val sandboxSubscriptionWriter: SandboxSubscriptionWriter,
)

class SubscriptionInteractor(
    private val subscriptionRepository: SubscriptionRepository,
    private val paymentUrlProvider: PaymentUrlProvider,
)

class SubscriptionCheckoutInteractor(
    private val subscriptionInteractor: SubscriptionInteractor,
    private val cardsInteractor: CardsInteractor,
)

class SubscriptionCancelInteractor(
    private val subscriptionInteractor: SubscriptionInteractor,
    private val cardsInteractor: CardsInteractor,
)

class SubscriptionCardsInteractor(private val cardsInteractor: CardsInteractor)
