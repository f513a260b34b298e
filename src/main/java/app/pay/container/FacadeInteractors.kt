/*
 * The interactors behind the public facades, each holding the collaborators it is built with.
 * PurchaseInteractor is the largest: it spans purchase status, loading and validation, payment
 * settings, theme, device id, the web payment screen, debug params and the purchase events bus.
 */
package app.pay.container

// The interactors behind the public facades.

class AvailabilityInteractor(
    private val sdkParamsProvider: SdkParamsProvider,
    private val getPaymentSettingsUseCase: GetPaymentSettingsUseCase,
    private val themeRepository: ThemeRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val appInfoProvider: AppInfoProvider,
    private val sdkLogger: SdkLogger,
)

class ApplicationInteractor(private val applicationInfoUseCase: ApplicationInfoUseCase)
class SettingsInteractor(private val settingsRepository: SettingsRepository)

/**
 * Holds the user storage together with debug params, feature flags and app info.
 */
class UserInteractor(
    private val userStorage: UserStorage,
    private val debugParamsRepository: DebugParamsRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val appInfoProvider: AppInfoProvider,
)

/**
 * Sixteen dependencies, every one of which must be built before it.
 */
class PurchaseInteractor(
    private val purchaseStatusObserver: PurchaseStatusObserver,
    private val purchaseStatusChecker: PurchaseStatusChecker,
    private val baseUrlProvider: BaseUrlProvider,
    private val purchasesLoader: PurchasesLoader,
    private val purchaseLoader: PurchaseLoader,
    private val sdkParamsProvider: SdkParamsProvider,
    private val getPaymentSettingsUseCase: GetPaymentSettingsUseCase,
    private val themeRepository: ThemeRepository,
    private val purchaseValidator: PurchaseValidator,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val appInfoProvider: AppInfoProvider,
    private val webPaymentScreenFactory: WebPaymentScreenFactory,
    private val deviceIdRepository: DeviceIdRepository,
    private val sdkLogger: SdkLogger,
    private val debugParamsRepository: DebugParamsRepository,
    private val purchaseEventsBus: PurchaseEventsBus,
)
