/*
 * Builds the SDK's object graph as Kotlin `Lazy` properties, each of which reads the `.value` of
 * the entries it needs. Reading any entry builds and caches its whole subtree in dependency order,
 * whatever order the properties are declared in. The constructor's context, console application id
 * and string config map are the only outside inputs. Each entry is built at most once per
 * container and shared by every reader, so storages, buses and holders act as state shared among
 * their consumers. Several entries read members of `SdkServiceContainer` through a cast, so the
 * concrete instance must be that subclass.
 */
package app.pay.container

import android.content.Context
import android.content.SharedPreferences
import design.DesignSystem
import facade.ApplicationFacade
import facade.AvailabilityFacade
import facade.CertificateResources
import facade.PurchaseFacade
import facade.SettingsFacade
import facade.UserFacade
import json.JsonFactory
import logcat.LogcatLogger
import ru.rustore.sdk.pay.model.ConsoleApplicationId
import safelog.SafeLogger
import theme.DefaultTheme
import java.io.InputStreamReader
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * Lazily wires the SDK's dependencies; every entry is created on first access.
 */
abstract class ServiceContainer(
    applicationContext: Context,
    val consoleApplicationId: ConsoleApplicationId,
    val config: Map<String, String>,
) {
    /**
     * Stored as given. Every entry that needs a Context gets this same reference, and nothing here
     * narrows it further. No `.value` may be read while the container is still being constructed:
     * properties declared further down are unassigned then, so an initializer that reaches one of
     * them fails with a null reference.
     */
    val appContext: Context = applicationContext

    init {
        // Built but never kept.
        lazy { AvailabilityFacade(availabilityInteractor.value) }
    }

    /**
     * The four kept facades each wrap one interactor, and the interactor is built on the facade's
     * first read. With the default `lazy` mode, concurrent first reads from several threads still
     * produce a single instance. If an initializer throws, nothing is cached and the next read
     * runs the initializer again.
     */
    val purchaseFacade: Lazy<PurchaseFacade> = lazy { PurchaseFacade(purchaseInteractor.value) }
    val applicationFacade: Lazy<ApplicationFacade> = lazy { ApplicationFacade(applicationInteractor.value) }
    val userFacade: Lazy<UserFacade> = lazy { UserFacade(userInteractor.value) }
    val settingsFacade: Lazy<SettingsFacade> = lazy { SettingsFacade(settingsInteractor.value) }
    /**
     * Takes the same `sdkParamsProvider`, `getPaymentSettingsUseCase`, `themeRepository`,
     * `featureFlagsRepository`, `appInfoProvider` and `sdkLogger` instances as
     * `purchaseInteractor`, so settings and flags read by one are the objects the other sees.
     */
    val availabilityInteractor: Lazy<AvailabilityInteractor> = lazy {
        AvailabilityInteractor(
            sdkParamsProvider.value,
            getPaymentSettingsUseCase.value,
            themeRepository.value,
            featureFlagsRepository.value,
            appInfoProvider.value,
            sdkLogger.value,
        )
    }
    /**
     * Sixteen dependencies are resolved here. Several lead deep into the graph:
     * `purchaseStatusObserver` goes through `purchaseStatusInteractor`, `purchaseStatusRepository`
     * and `purchaseStatusApi` to `pinnedHttpClient`, which pulls in the certificate chain.
     * `webPaymentScreenFactory` pulls in `viewModelDependencies` and `uiEnvironment`. The first
     * read of `purchaseFacade` therefore constructs most of the container.
     */
    val purchaseInteractor: Lazy<PurchaseInteractor> = lazy {
        PurchaseInteractor(
            purchaseStatusObserver.value,
            purchaseStatusChecker.value,
            baseUrlProvider.value,
            purchasesLoader.value,
            purchaseLoader.value,
            sdkParamsProvider.value,
            getPaymentSettingsUseCase.value,
            themeRepository.value,
            purchaseValidator.value,
            featureFlagsRepository.value,
            appInfoProvider.value,
            webPaymentScreenFactory.value,
            deviceIdRepository.value,
            sdkLogger.value,
            debugParamsRepository.value,
            purchaseEventsBus.value,
        )
    }
    /**
     * Resolves through `applicationInfoUseCase`, `applicationInfoInteractor`,
     * `applicationRepository` and `applicationApi`, which sends application requests over
     * `plainHttpClient` rather than the pinned client.
     */
    val applicationInteractor: Lazy<ApplicationInteractor> = lazy { ApplicationInteractor(applicationInfoUseCase.value) }
    val settingsInteractor: Lazy<SettingsInteractor> = lazy { SettingsInteractor(settingsRepository.value) }
    /**
     * `userStorage` is the same instance given to `profileScreenFactory`, `saveUserUseCase` and
     * `getUserUseCase`, so a user saved through the use case is the one this interactor and the
     * profile screen read.
     */
    val userInteractor: Lazy<UserInteractor> = lazy {
        UserInteractor(
            userStorage.value,
            debugParamsRepository.value,
            featureFlagsRepository.value,
            appInfoProvider.value,
        )
    }
    val appInfoProvider: Lazy<AppInfoProvider> = lazy { AppInfoProvider(appContext) }
    /**
     * This single `ResourcesProvider` is shared by every formatter below that takes one, including
     * amount, date, error message, period, currency, status text, card number, discount, phone and
     * the title formatters.
     */
    val resourcesProvider: Lazy<ResourcesProvider> = lazy { ResourcesProvider(appContext) }
    val amountFormatter: Lazy<AmountFormatter> = lazy { AmountFormatter(resourcesProvider.value) }

    // Texts of the bundled raw certificate resources; missing ids and empty texts are skipped.
    val certificates: Lazy<List<String>> = lazy {
        // Null resource ids are dropped by `listOfNotNull`, and the remaining texts keep this
        // listed order. For example, if `certificate2` is null and `certificate5` holds an empty
        // file, the result has seven texts in the order 6, 7, 1, 3, 4, 8, 9. Each raw stream is
        // read whole as UTF-8 and closed by `use`, even when reading fails. A non-null id with no
        // matching raw resource makes `openRawResource` throw, and nothing is cached.
        listOfNotNull(
            CertificateResources.certificate6,
            CertificateResources.certificate7,
            CertificateResources.certificate2,
            CertificateResources.certificate1,
            CertificateResources.certificate3,
            CertificateResources.certificate4,
            CertificateResources.certificate5,
            CertificateResources.certificate8,
            CertificateResources.certificate9,
        ).map { resId ->
            appContext.resources.openRawResource(resId).use { stream ->
                InputStreamReader(stream, Charsets.UTF_8).readText()
            }
        }.filter { it.isNotEmpty() }
    }
    val checkoutStateHolder: Lazy<CheckoutStateHolder> = lazy { CheckoutStateHolder() }
    val retryCounter: Lazy<RetryCounter> = lazy { RetryCounter() }
    val paymentTimer: Lazy<PaymentTimer> = lazy { PaymentTimer() }
    /**
     * `LaunchIntentFactory` and `LaunchErrorLogger` are created inline, so no other entry shares
     * them. Only the underlying `sdkLogger` is common to other entries.
     */
    val externalAppLauncher: Lazy<ExternalAppLauncher> = lazy {
        ExternalAppLauncher(appContext, LaunchIntentFactory(), LaunchErrorLogger(sdkLogger.value))
    }
    /**
     * The registration API sits on `plainHttpClient` and takes `deviceInfoProvider`, so device
     * registration does not depend on the certificate pinning chain.
     */
    val deviceRegistrationRepository: Lazy<DeviceRegistrationRepository> = lazy {
        DeviceRegistrationRepository(deviceRegistrationApi.value, RegistrationErrorLogger(sdkLogger.value))
    }

    // TLS 1.2 socket factory that trusts only the container's trust manager.
    val sslSocketFactory: Lazy<SSLSocketFactory> = lazy {
        // Throws `ClassCastException` if the concrete container is not an `SdkServiceContainer`.
        // Because the failure is not cached, every later read of this entry, or of the HTTP
        // clients built on it, throws again.
        val trustManager = (this as SdkServiceContainer).trustManager.value
        val sslContext = SSLContext.getInstance("TLSv1.2")
        // A null key manager array means the context presents no client certificate. A null
        // `SecureRandom` lets the provider use its default source.
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        // This one factory is handed to both `pinnedHttpClient` and `plainHttpClient`, so both
        // clients trust exactly the same trust manager.
        sslContext.socketFactory
    }
    val certificateParser: Lazy<CertificateParser> = lazy { CertificateParser() }
    val certificateProvider: Lazy<CertificateProvider> = lazy {
        CertificateProvider(getCertificatesInteractor.value, certificateParser.value)
    }
    /**
     * The pinner gets its certificates through `certificateProvider`, `getCertificatesInteractor`,
     * `certificateRepository`, `certificateRemoteDataSource` and `certificateApi`, and that chain
     * ends at `plainHttpClient`. If `certificateApi` were switched to `pinnedHttpClient`, the
     * pinned client's initializer would reach itself and recurse without end on first read.
     */
    val certificatePinner: Lazy<CertificatePinner> = lazy {
        CertificatePinner(certificateProvider.value, certificateMatcher.value, sdkLogger.value)
    }
    val connectivityChecker: Lazy<ConnectivityChecker> = lazy { ConnectivityChecker(appContext) }
    val userAgentProvider: Lazy<UserAgentProvider> = lazy { UserAgentProvider(appContext) }
    val sharedPreferences: Lazy<SharedPreferences> = lazy {
        // Only `certificateLocalStorage` reads these preferences here. `MODE_PRIVATE` keeps the
        // file to this app's uid, and Android returns the same instance for the same name within a
        // process.
        appContext.getSharedPreferences("PublicCertificatePrefs", Context.MODE_PRIVATE)
    }
    /**
     * The converter is built from `JsonFactory().create(appContext)` on first read and shared by
     * `productsApi` and `purchasesApi`.
     */
    val jsonConverter: Lazy<JsonConverter> = lazy { JsonConverter(JsonFactory().create(appContext)) }
    val deviceInfoProvider: Lazy<DeviceInfoProvider> = lazy {
        // The id generator, with its random source and hasher, is composed inline. The resulting
        // provider is shared by `deviceRegistrationApi` and `deviceFingerprintProvider`, so both
        // use one generator instance.
        DeviceInfoProvider(DeviceIdGenerator(RandomIdSource(), IdHasher()), appContext)
    }
    val httpErrorParser: Lazy<HttpErrorParser> = lazy { HttpErrorParser() }
    val pushTokenHolder: Lazy<PushTokenHolder> = lazy { PushTokenHolder() }
    /**
     * Unlike `plainHttpClient`, this client also gets the environment provider and
     * `certificatePinner`. Building it therefore runs the cast to `SdkServiceContainer` and builds
     * the whole certificate fetch chain. Sandbox, invoice, purchase status, payment methods,
     * products, payment, purchases, subscription, analytics, experiments and cards APIs all use
     * this client.
     */
    val pinnedHttpClient: Lazy<PinnedHttpClient> = lazy {
        PinnedHttpClient(
            headersFactory.value,
            (this as SdkServiceContainer).environmentProvider.value,
            sslSocketFactory.value,
            connectivityChecker.value,
            userAgentProvider.value,
            certificatePinner.value,
            (this as SdkServiceContainer).requestInterceptor.value,
            httpErrorParser.value,
        )
    }
    /**
     * No pinner and no environment provider are passed. The device registration, application and
     * certificate APIs are the ones built on this client, and the certificate API has to stay here
     * for pinning to be constructible at all.
     */
    val plainHttpClient: Lazy<PlainHttpClient> = lazy {
        PlainHttpClient(
            headersFactory.value,
            sslSocketFactory.value,
            connectivityChecker.value,
            userAgentProvider.value,
            (this as SdkServiceContainer).requestInterceptor.value,
            httpErrorParser.value,
        )
    }
    val sandboxApi: Lazy<SandboxApi> = lazy { SandboxApi(pinnedHttpClient.value) }
    val invoiceApi: Lazy<InvoiceApi> = lazy { InvoiceApi(pinnedHttpClient.value) }
    val deviceRegistrationApi: Lazy<DeviceRegistrationApi> = lazy {
        DeviceRegistrationApi(plainHttpClient.value, RegistrationRequestMapper(), deviceInfoProvider.value, appContext)
    }
    val purchaseStatusApi: Lazy<PurchaseStatusApi> = lazy { PurchaseStatusApi(pinnedHttpClient.value) }
    val paymentMethodsApi: Lazy<PaymentMethodsApi> = lazy { PaymentMethodsApi(pinnedHttpClient.value) }
    val productsApi: Lazy<ProductsApi> = lazy { ProductsApi(pinnedHttpClient.value, jsonConverter.value) }
    val paymentApi: Lazy<PaymentApi> = lazy { PaymentApi(pinnedHttpClient.value, connectivityChecker.value) }
    val purchasesApi: Lazy<PurchasesApi> = lazy { PurchasesApi(pinnedHttpClient.value, jsonConverter.value) }
    /**
     * Only this entry receives `consoleApplicationId`, so the id enters the graph solely through
     * application requests.
     */
    val applicationApi: Lazy<ApplicationApi> = lazy {
        ApplicationApi(consoleApplicationId, plainHttpClient.value, ApplicationRequestMapper())
    }
    /**
     * Certificate URLs come from the `SdkServiceContainer` environment provider, the same one the
     * pinned client, base URL, deeplink, settings, version and support entries read.
     */
    val certificateUrlProvider: Lazy<CertificateUrlProvider> = lazy {
        CertificateUrlProvider((this as SdkServiceContainer).environmentProvider.value)
    }
    val certificateApi: Lazy<CertificateApi> = lazy {
        CertificateApi(plainHttpClient.value, certificateUrlProvider.value)
    }
    val subscriptionApi: Lazy<SubscriptionApi> = lazy { SubscriptionApi(pinnedHttpClient.value) }
    val analyticsApi: Lazy<AnalyticsApi> = lazy { AnalyticsApi(pinnedHttpClient.value) }
    val experimentsApi: Lazy<ExperimentsApi> = lazy { ExperimentsApi(pinnedHttpClient.value) }
    val deviceIdStorage: Lazy<DeviceIdStorage> = lazy { DeviceIdStorage() }
    val paymentSettingsStorage: Lazy<PaymentSettingsStorage> = lazy { PaymentSettingsStorage() }
    val paymentMethodsMapper: Lazy<PaymentMethodsMapper> = lazy { PaymentMethodsMapper() }
    val paymentMapper: Lazy<PaymentMapper> = lazy { PaymentMapper() }
    val sandboxModeStorage: Lazy<SandboxModeStorage> = lazy { SandboxModeStorage() }
    val purchaseStatusMapper: Lazy<PurchaseStatusMapper> = lazy { PurchaseStatusMapper() }
    val purchaseStatusErrorMapper: Lazy<PurchaseStatusErrorMapper> = lazy { PurchaseStatusErrorMapper() }
    /**
     * One sandbox state storage backs `sandboxStateRepository`, `sandboxParamsRepository`,
     * `sandboxSubscriptionReader` and `sandboxSubscriptionWriter`. A subscription written through
     * the writer is therefore visible to the reader and to the params repository.
     */
    val sandboxStateStorage: Lazy<SandboxStateStorage> = lazy { SandboxStateStorage() }
    val sandboxStateRepository: Lazy<SandboxStateRepository> = lazy {
        SandboxStateRepository(sandboxStateStorage.value)
    }
    val sandboxScenarioProvider: Lazy<SandboxScenarioProvider> = lazy { SandboxScenarioProvider() }
    val sandboxTimeProvider: Lazy<SandboxTimeProvider> = lazy { SandboxTimeProvider() }
    val sandboxInteractor: Lazy<SandboxInteractor> = lazy {
        SandboxInteractor(sandboxStateRepository.value, sandboxScenarioProvider.value, sandboxTimeProvider.value)
    }
    /**
     * `sandboxModeStorage` is also given to `sandboxParamsRepository`, so the mode set through
     * this repository is what sandbox parameters see.
     */
    val sandboxModeRepository: Lazy<SandboxModeRepository> = lazy { SandboxModeRepository(sandboxModeStorage.value) }
    val sandboxParamsRepository: Lazy<SandboxParamsRepository> = lazy {
        SandboxParamsRepository(sandboxStateStorage.value, sandboxModeStorage.value)
    }
    val sandboxModeInteractor: Lazy<SandboxModeInteractor> = lazy {
        SandboxModeInteractor(sandboxModeRepository.value, sandboxInteractor.value)
    }
    val applicationMapper: Lazy<ApplicationMapper> = lazy { ApplicationMapper() }
    val priceMapper: Lazy<PriceMapper> = lazy { PriceMapper() }
    val purchaseMapper: Lazy<PurchaseMapper> = lazy { PurchaseMapper() }
    val certificateResponseMapper: Lazy<CertificateResponseMapper> = lazy { CertificateResponseMapper() }
    val certificateMatcher: Lazy<CertificateMatcher> = lazy { CertificateMatcher() }
    val crashReporter: Lazy<CrashReporter> = lazy { CrashReporter(sdkLogger.value) }
    val metricsParamsStorage: Lazy<MetricsParamsStorage> = lazy { MetricsParamsStorage() }
    val featureFlagsStorage: Lazy<FeatureFlagsStorage> = lazy { FeatureFlagsStorage() }
    val paymentStateStorage: Lazy<PaymentStateStorage> = lazy { PaymentStateStorage() }
    val orderStorage: Lazy<OrderStorage> = lazy { OrderStorage() }
    /**
     * Built from the constructor's config map. `headersFactory` separately passes the same map to
     * its `DebugHeadersProvider`, so both read one config instance.
     */
    val debugParams: Lazy<DebugParams> = lazy { DebugParams(config) }
    val paymentMethodsRepository: Lazy<PaymentMethodsRepository> = lazy {
        PaymentMethodsRepository(paymentMethodsApi.value, paymentMethodsMapper.value)
    }
    val paymentMethodsFilter: Lazy<PaymentMethodsFilter> = lazy { PaymentMethodsFilter() }
    val purchaseStatusRepository: Lazy<PurchaseStatusRepository> = lazy {
        PurchaseStatusRepository(purchaseStatusApi.value, purchaseStatusMapper.value, purchaseStatusErrorMapper.value)
    }
    val applicationRepository: Lazy<ApplicationRepository> = lazy {
        ApplicationRepository(applicationApi.value, applicationMapper.value)
    }
    val productsRepository: Lazy<ProductsRepository> = lazy { ProductsRepository(productsApi.value, priceMapper.value) }
    val paymentRepository: Lazy<PaymentRepository> = lazy { PaymentRepository(paymentApi.value, paymentMapper.value) }
    val purchasesRepository: Lazy<PurchasesRepository> = lazy {
        PurchasesRepository(purchasesApi.value, priceMapper.value, purchaseMapper.value)
    }
    val apiErrorMapper: Lazy<ApiErrorMapper> = lazy { ApiErrorMapper() }
    /**
     * Persists certificates in the `PublicCertificatePrefs` preferences from `sharedPreferences`.
     * `certificateRepository` combines this store with the remote source and
     * `certificateCachePolicy`.
     */
    val certificateLocalStorage: Lazy<CertificateLocalStorage> = lazy {
        CertificateLocalStorage(sharedPreferences.value)
    }
    val certificateRemoteDataSource: Lazy<CertificateRemoteDataSource> = lazy {
        CertificateRemoteDataSource(certificateApi.value, certificateResponseMapper.value)
    }
    /**
     * Combines `sandboxApi` on the pinned client with sandbox params, and feeds
     * `paymentPageInteractor`.
     */
    val sandboxAvailabilityChecker: Lazy<SandboxAvailabilityChecker> = lazy {
        SandboxAvailabilityChecker(sandboxApi.value, sandboxParamsRepository.value)
    }
    val invoiceInteractor: Lazy<InvoiceInteractor> = lazy {
        InvoiceInteractor(invoiceApi.value, sandboxModeInteractor.value)
    }
    /**
     * Shares `authStateHolder` and `authTokenStorage` with `authInteractor`, so the authorization
     * check sees the state and tokens the interactor maintains.
     */
    val authorizationChecker: Lazy<AuthorizationChecker> = lazy {
        AuthorizationChecker(authStateHolder.value, authTokenStorage.value)
    }
    val browserLauncher: Lazy<BrowserLauncher> = lazy { BrowserLauncher() }
    /**
     * The seven dependencies here are all shared entries. In particular, `authEventsBus` also
     * feeds `authEventsObserver` and `purchaseStatusWatcher`, so events published through it reach
     * those consumers.
     */
    val authInteractor: Lazy<AuthInteractor> = lazy {
        AuthInteractor(
            authSessionStorage.value,
            authTokenStorage.value,
            authEventsBus.value,
            authStateHolder.value,
            authErrorLogger.value,
            authUrlBuilder.value,
            sdkLogger.value,
        )
    }
    /**
     * A single token storage is shared by `authInteractor`, `authorizationChecker`,
     * `authErrorHandler` and `tokenRefresher`.
     */
    val authTokenStorage: Lazy<AuthTokenStorage> = lazy { AuthTokenStorage(sdkLogger.value) }
    val authStateHolder: Lazy<AuthStateHolder> = lazy { AuthStateHolder() }
    val authEventsBus: Lazy<AuthEventsBus> = lazy { AuthEventsBus() }
    val authErrorLogger: Lazy<AuthErrorLogger> = lazy { AuthErrorLogger(sdkLogger.value) }
    val authSessionStorage: Lazy<AuthSessionStorage> = lazy { AuthSessionStorage() }
    val authStateMapper: Lazy<AuthStateMapper> = lazy { AuthStateMapper() }
    val authStateProvider: Lazy<AuthStateProvider> = lazy {
        AuthStateProvider(authSessionStorage.value, authStateMapper.value)
    }
    /**
     * Brings in `authEventsObserver` and `authRetryHandler`, which in turn build
     * `authRetryPolicy`. The handler is shared by `productsInteractor` and `purchasesInteractor`.
     */
    val authErrorHandler: Lazy<AuthErrorHandler> = lazy {
        AuthErrorHandler(authSessionStorage.value, authEventsObserver.value, authRetryHandler.value, authTokenStorage.value)
    }
    val errorResultDispatcher: Lazy<ErrorResultDispatcher> = lazy {
        // Reads the result events bus from `SdkServiceContainer`, so this entry also requires the
        // concrete subclass. The dispatcher is shared by the products and purchases interactors.
        ErrorResultDispatcher((this as SdkServiceContainer).resultEventsBus.value)
    }
    val authRetryHandler: Lazy<AuthRetryHandler> = lazy {
        AuthRetryHandler(authErrorLogger.value, authRetryPolicy.value, sdkLogger.value)
    }
    val authRetryPolicy: Lazy<AuthRetryPolicy> = lazy { AuthRetryPolicy() }
    val authEventsObserver: Lazy<AuthEventsObserver> = lazy { AuthEventsObserver(authEventsBus.value) }
    val tokenRefresher: Lazy<TokenRefresher> = lazy { TokenRefresher(authTokenStorage.value, sdkLogger.value) }
    val certificateCachePolicy: Lazy<CertificateCachePolicy> = lazy { CertificateCachePolicy() }
    val authUrlBuilder: Lazy<AuthUrlBuilder> = lazy { AuthUrlBuilder() }
    val deeplinkLogger: Lazy<DeeplinkLogger> = lazy { DeeplinkLogger(sdkLogger.value) }
    val deeplinkParamsEncoder: Lazy<DeeplinkParamsEncoder> = lazy { DeeplinkParamsEncoder() }
    /**
     * `browserLauncher` is the same instance used by `returnPageOpener`. The URL factory below
     * takes the same three dependencies as `returnUrlFactory`.
     */
    val paymentPageOpener: Lazy<PaymentPageOpener> = lazy {
        PaymentPageOpener(paymentUrlFactory.value, browserLauncher.value, sdkLogger.value)
    }
    val paymentUrlFactory: Lazy<PaymentUrlFactory> = lazy {
        PaymentUrlFactory(authUrlBuilder.value, deeplinkLogger.value, deeplinkParamsEncoder.value)
    }
    val returnUrlValidator: Lazy<ReturnUrlValidator> = lazy { ReturnUrlValidator() }
    /**
     * Shares `authUrlBuilder`, `deeplinkLogger` and `deeplinkParamsEncoder` with
     * `paymentUrlFactory`. `returnUrlProvider` pairs it with `returnUrlValidator` and is shared by
     * `returnPageOpener` and `cardsInteractor`.
     */
    val returnUrlFactory: Lazy<ReturnUrlFactory> = lazy {
        ReturnUrlFactory(authUrlBuilder.value, deeplinkLogger.value, deeplinkParamsEncoder.value)
    }
    val returnUrlProvider: Lazy<ReturnUrlProvider> = lazy {
        ReturnUrlProvider(returnUrlFactory.value, returnUrlValidator.value)
    }
    val returnPageOpener: Lazy<ReturnPageOpener> = lazy {
        ReturnPageOpener(browserLauncher.value, returnUrlProvider.value, sdkLogger.value)
    }
    val deeplinkHolder: Lazy<DeeplinkHolder> = lazy { DeeplinkHolder() }
    val notificationChannelFactory: Lazy<NotificationChannelFactory> = lazy { NotificationChannelFactory() }
    val notificationStorage: Lazy<NotificationStorage> = lazy { NotificationStorage() }
    val launchCounter: Lazy<LaunchCounter> = lazy { LaunchCounter() }
    /**
     * `notificationStorage` is the same instance given to `notificationLogger` and
     * `notificationPresenter`, so all three work on one store.
     */
    val notificationScheduler: Lazy<NotificationScheduler> = lazy {
        NotificationScheduler(notificationChannelFactory.value, notificationStorage.value)
    }
    val notificationLogger: Lazy<NotificationLogger> = lazy {
        NotificationLogger(notificationStorage.value, sdkLogger.value)
    }
    val notificationPresenter: Lazy<NotificationPresenter> = lazy {
        NotificationPresenter(notificationStorage.value, appContext)
    }
    val metricsParamsProvider: Lazy<MetricsParamsProvider> = lazy { MetricsParamsProvider(metricsParamsStorage.value) }
    val deeplinkConfig: Lazy<DeeplinkConfig> = lazy {
        // Shared by `webPaymentScreenFactory` and `viewModelDependencies`, and built through the
        // subclass environment provider.
        DeeplinkConfig((this as SdkServiceContainer).environmentProvider.value)
    }
    val settingsRepository: Lazy<SettingsRepository> = lazy {
        SettingsRepository((this as SdkServiceContainer).environmentProvider.value, settingsStorage.value)
    }
    val settingsStorage: Lazy<SettingsStorage> = lazy { SettingsStorage() }
    /**
     * One instance backs `paymentMethodsObserver` and the get, select and refresh payment method
     * use cases, so state kept inside it is common to all of them.
     */
    val paymentMethodsInteractor: Lazy<PaymentMethodsInteractor> = lazy {
        PaymentMethodsInteractor(paymentMethodsRepository.value, paymentMethodsFilter.value, authorizationChecker.value)
    }
    /**
     * Shared by `purchaseStatusObserver`, `purchaseStatusChecker` and `purchaseStatusPoller`. It
     * depends on `authInteractor`, so reading any of those builds the auth graph as well.
     */
    val purchaseStatusInteractor: Lazy<PurchaseStatusInteractor> = lazy {
        PurchaseStatusInteractor(purchaseStatusRepository.value, authInteractor.value)
    }
    val purchaseStatusWatcher: Lazy<PurchaseStatusWatcher> = lazy {
        PurchaseStatusWatcher(
            PurchaseStatusSource(purchaseStatusApi.value, PurchaseStatusParser()),
            authEventsBus.value,
            authStateHolder.value,
            authErrorLogger.value,
            sdkLogger.value,
        )
    }
    val deviceIdRepository: Lazy<DeviceIdRepository> = lazy { DeviceIdRepository(deviceIdStorage.value) }
    val paymentSettingsRepository: Lazy<PaymentSettingsRepository> = lazy {
        PaymentSettingsRepository(paymentSettingsStorage.value)
    }
    val paymentStateRepository: Lazy<PaymentStateRepository> = lazy { PaymentStateRepository(paymentStateStorage.value) }
    val orderRepository: Lazy<OrderRepository> = lazy { OrderRepository(orderStorage.value) }
    val debugParamsRepository: Lazy<DebugParamsRepository> = lazy { DebugParamsRepository(debugParams.value) }
    val featureFlagsRepository: Lazy<FeatureFlagsRepository> = lazy { FeatureFlagsRepository(featureFlagsStorage.value) }
    val applicationInfoInteractor: Lazy<ApplicationInfoInteractor> = lazy {
        ApplicationInfoInteractor(applicationRepository.value, authStateProvider.value)
    }
    /**
     * One payment interactor with the shared `tokenRefresher` is used by the three purchase
     * launchers, `purchaseConfirmer` and `purchaseCanceler`.
     */
    val paymentInteractor: Lazy<PaymentInteractor> = lazy { PaymentInteractor(paymentRepository.value, tokenRefresher.value) }
    /**
     * `productsInteractor` and `purchasesInteractor` get the same error mapper, auth error handler
     * and error dispatcher, and differ only in their repository.
     */
    val productsInteractor: Lazy<ProductsInteractor> = lazy {
        ProductsInteractor(
            productsRepository.value,
            apiErrorMapper.value,
            authErrorHandler.value,
            errorResultDispatcher.value,
        )
    }
    val purchasesInteractor: Lazy<PurchasesInteractor> = lazy {
        PurchasesInteractor(
            purchasesRepository.value,
            apiErrorMapper.value,
            authErrorHandler.value,
            errorResultDispatcher.value,
        )
    }
    /**
     * Combines remote fetch, the `SharedPreferences` store and `certificateCachePolicy`.
     * `getCertificatesInteractor` exposes it to `certificateProvider`.
     */
    val certificateRepository: Lazy<CertificateRepository> = lazy {
        CertificateRepository(
            certificateRemoteDataSource.value,
            certificateLocalStorage.value,
            certificateCachePolicy.value,
        )
    }
    val cardsCache: Lazy<CardsCache> = lazy { CardsCache() }
    val cardsApi: Lazy<CardsApi> = lazy { CardsApi(pinnedHttpClient.value) }
    val cardsRepository: Lazy<CardsRepository> = lazy { CardsRepository(cardsApi.value, sandboxInteractor.value) }
    val cardsInteractor: Lazy<CardsInteractor> = lazy {
        // `cardsCache` is the only cache of this kind here. This interactor is shared by checkout,
        // subscription checkout and subscription cancel, so all three read the same cache.
        CardsInteractor(cardsCache.value, cardsRepository.value, returnUrlProvider.value)
    }
    val paymentPageInteractor: Lazy<PaymentPageInteractor> = lazy {
        // Shared by `checkoutInteractor`. The payment page path runs through
        // `sandboxAvailabilityChecker` and then `paymentPageOpener`.
        PaymentPageInteractor(sandboxAvailabilityChecker.value, paymentPageOpener.value)
    }

    init {
        // Built but never kept.
        lazy { InvoicePageInteractor(invoiceInteractor.value, returnPageOpener.value) }
    }

    val paymentPageMapper: Lazy<PaymentPageMapper> = lazy { PaymentPageMapper() }
    val paymentPageEventsBus: Lazy<PaymentPageEventsBus> = lazy { PaymentPageEventsBus() }
    val paymentMethodsObserver: Lazy<PaymentMethodsObserver> = lazy {
        PaymentMethodsObserver(paymentMethodsInteractor.value)
    }
    /**
     * `metricsSender` and `sdkParamsProvider` wrap the same `metricsParamsProvider`, which sits on
     * one `metricsParamsStorage`. `purchaseCompletionInteractor` reads that provider too.
     */
    val metricsSender: Lazy<MetricsSender> = lazy { MetricsSender(metricsParamsProvider.value) }
    val getPaymentMethodsUseCase: Lazy<GetPaymentMethodsUseCase> = lazy {
        GetPaymentMethodsUseCase(paymentMethodsInteractor.value)
    }
    val getPaymentSettingsUseCase: Lazy<GetPaymentSettingsUseCase> = lazy {
        GetPaymentSettingsUseCase(paymentSettingsRepository.value)
    }
    val updatePaymentSettingsUseCase: Lazy<UpdatePaymentSettingsUseCase> = lazy {
        UpdatePaymentSettingsUseCase(paymentSettingsRepository.value, deviceIdRepository.value)
    }
    val purchaseStatusObserver: Lazy<PurchaseStatusObserver> = lazy {
        PurchaseStatusObserver(purchaseStatusInteractor.value)
    }
    val purchaseStatusChecker: Lazy<PurchaseStatusChecker> = lazy {
        PurchaseStatusChecker(purchaseStatusInteractor.value)
    }
    val purchaseCompletionInteractor: Lazy<PurchaseCompletionInteractor> = lazy {
        PurchaseCompletionInteractor(
            purchaseCompletionStorage.value,
            purchaseStatusWatcher.value,
            metricsParamsProvider.value,
        )
    }
    val sdkParamsProvider: Lazy<SdkParamsProvider> = lazy { SdkParamsProvider(metricsParamsProvider.value) }
    val dateFormatter: Lazy<DateFormatter> = lazy { DateFormatter(resourcesProvider.value) }
    val errorMessageFormatter: Lazy<ErrorMessageFormatter> = lazy { ErrorMessageFormatter(resourcesProvider.value) }
    val selectPaymentMethodUseCase: Lazy<SelectPaymentMethodUseCase> = lazy {
        SelectPaymentMethodUseCase(paymentMethodsInteractor.value)
    }
    val getProductsUseCase: Lazy<GetProductsUseCase> = lazy { GetProductsUseCase(productsInteractor.value) }
    val refreshPaymentMethodsUseCase: Lazy<RefreshPaymentMethodsUseCase> = lazy {
        RefreshPaymentMethodsUseCase(paymentMethodsInteractor.value)
    }
    val getProductUseCase: Lazy<GetProductUseCase> = lazy { GetProductUseCase(productsInteractor.value) }
    val periodFormatter: Lazy<PeriodFormatter> = lazy { PeriodFormatter(resourcesProvider.value) }
    val currencyFormatter: Lazy<CurrencyFormatter> = lazy { CurrencyFormatter(resourcesProvider.value) }
    val applicationInfoUseCase: Lazy<ApplicationInfoUseCase> = lazy {
        ApplicationInfoUseCase(applicationInfoInteractor.value)
    }
    /**
     * The one-time, subscription and consumable launchers take the same seven shared instances.
     * Session, order and payment state written by one launcher are therefore what the others,
     * `purchaseFlowCoordinator`, the confirmer and the canceler see.
     */
    val oneTimePurchaseLauncher: Lazy<OneTimePurchaseLauncher> = lazy {
        OneTimePurchaseLauncher(
            paymentSessionStorage.value,
            orderRepository.value,
            sdkLogger.value,
            paymentInteractor.value,
            deviceIdRepository.value,
            featureFlagsRepository.value,
            paymentStateRepository.value,
        )
    }
    val subscriptionPurchaseLauncher: Lazy<SubscriptionPurchaseLauncher> = lazy {
        SubscriptionPurchaseLauncher(
            paymentSessionStorage.value,
            orderRepository.value,
            sdkLogger.value,
            paymentInteractor.value,
            deviceIdRepository.value,
            featureFlagsRepository.value,
            paymentStateRepository.value,
        )
    }
    val productsCacheUseCase: Lazy<ProductsCacheUseCase> = lazy { ProductsCacheUseCase(productsInteractor.value) }
    val getCertificatesInteractor: Lazy<GetCertificatesInteractor> = lazy {
        GetCertificatesInteractor(certificateRepository.value)
    }
    /**
     * Base URL resolution depends on the subclass environment provider, and this entry is read
     * only by `purchaseInteractor`.
     */
    val baseUrlProvider: Lazy<BaseUrlProvider> = lazy {
        BaseUrlProvider((this as SdkServiceContainer).environmentProvider.value)
    }
    val purchasesLoader: Lazy<PurchasesLoader> = lazy { PurchasesLoader(purchasesInteractor.value, sdkLogger.value) }
    val purchaseLoader: Lazy<PurchaseLoader> = lazy { PurchaseLoader(purchasesInteractor.value, sdkLogger.value) }
    val purchaseStatusPoller: Lazy<PurchaseStatusPoller> = lazy { PurchaseStatusPoller(purchaseStatusInteractor.value) }
    val checkoutInteractor: Lazy<CheckoutInteractor> = lazy {
        // Brings together the payment page, cards, mapper, events bus, install checker and feature
        // flags. `appInstallChecker` is the same instance behind `installStateProvider`.
        CheckoutInteractor(
            paymentPageInteractor.value,
            cardsInteractor.value,
            paymentPageMapper.value,
            paymentPageEventsBus.value,
            appInstallChecker.value,
            featureFlagsRepository.value,
        )
    }
    val sandboxSubscriptionReader: Lazy<SandboxSubscriptionReader> = lazy {
        SandboxSubscriptionReader(sandboxStateStorage.value)
    }
    val sandboxSubscriptionWriter: Lazy<SandboxSubscriptionWriter> = lazy {
        SandboxSubscriptionWriter(sandboxStateStorage.value)
    }
    val subscriptionRepository: Lazy<SubscriptionRepository> = lazy {
        // The sandbox reader and writer share `sandboxStateStorage`. A subscription written in
        // sandbox state is therefore read back by this repository.
        SubscriptionRepository(subscriptionApi.value, sandboxSubscriptionReader.value, sandboxSubscriptionWriter.value)
    }
    val paymentUrlProvider: Lazy<PaymentUrlProvider> = lazy { PaymentUrlProvider(paymentUrlFactory.value) }
    val subscriptionInteractor: Lazy<SubscriptionInteractor> = lazy {
        SubscriptionInteractor(subscriptionRepository.value, paymentUrlProvider.value)
    }
    val subscriptionCheckoutInteractor: Lazy<SubscriptionCheckoutInteractor> = lazy {
        SubscriptionCheckoutInteractor(subscriptionInteractor.value, cardsInteractor.value)
    }
    val subscriptionCancelInteractor: Lazy<SubscriptionCancelInteractor> = lazy {
        SubscriptionCancelInteractor(subscriptionInteractor.value, cardsInteractor.value)
    }

    init {
        // Built but never kept.
        lazy { SubscriptionCardsInteractor(cardsInteractor.value) }
    }

    /**
     * `ImageCache` is created inline on the app context. The loader is shared by
     * `viewModelDependencies` and `bannerScreenFactory`.
     */
    val imageLoader: Lazy<ImageLoader> = lazy { ImageLoader(ImageCache(appContext)) }
    val headersFactory: Lazy<HeadersFactory> = lazy {
        // The three header providers are created inline. `DebugHeadersProvider` reads the
        // constructor config. The factory is shared by both HTTP clients and
        // `viewModelDependencies`, so requests and screens get headers from one source.
        HeadersFactory(DeviceHeadersProvider(), DebugHeadersProvider(config), SessionHeadersProvider())
    }
    val checkoutScreenFactory: Lazy<CheckoutScreenFactory> = lazy {
        // Screen factories of this shape take the shared `viewModelDependencies` and
        // `uiEnvironment`. Building the first one builds both, and every later factory reuses
        // them.
        CheckoutScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val productScreenFactory: Lazy<ProductScreenFactory> = lazy {
        ProductScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val paymentMethodsScreenFactory: Lazy<PaymentMethodsScreenFactory> = lazy {
        PaymentMethodsScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val cardsScreenFactory: Lazy<CardsScreenFactory> = lazy {
        CardsScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val profileScreenFactory: Lazy<ProfileScreenFactory> = lazy {
        ProfileScreenFactory(viewModelDependencies.value, uiEnvironment.value, userStorage.value)
    }
    val resultScreenFactory: Lazy<ResultScreenFactory> = lazy {
        ResultScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val webPaymentScreenFactory: Lazy<WebPaymentScreenFactory> = lazy {
        // Unlike the other screen factories, this one also takes the SDK version provider,
        // deeplink config and context. `purchaseInteractor` receives it directly.
        WebPaymentScreenFactory(
            viewModelDependencies.value,
            sdkVersionProvider.value,
            uiEnvironment.value,
            deeplinkConfig.value,
            appContext,
        )
    }
    val purchaseResultMapper: Lazy<PurchaseResultMapper> = lazy { PurchaseResultMapper() }
    val colorSchemeHolder: Lazy<ColorSchemeHolder> = lazy { ColorSchemeHolder() }
    val themeStorage: Lazy<ThemeStorage> = lazy { ThemeStorage() }
    /**
     * `themeStorage` is also passed straight into `viewModelDependencies`. Theme data written
     * through this repository is therefore seen by screens through that same storage.
     */
    val themeRepository: Lazy<ThemeRepository> = lazy { ThemeRepository(themeStorage.value) }
    val sdkVersionSource: Lazy<SdkVersionSource> = lazy {
        // Version information comes from the subclass environment provider, and
        // `sdkVersionProvider` shares it with `viewModelDependencies` and the web payment screen.
        SdkVersionSource((this as SdkServiceContainer).environmentProvider.value)
    }
    val sdkVersionProvider: Lazy<SdkVersionProvider> = lazy { SdkVersionProvider(sdkVersionSource.value) }
    val analyticsRepository: Lazy<AnalyticsRepository> = lazy {
        AnalyticsRepository(analyticsApi.value, AnalyticsEventMapper())
    }
    val analyticsInteractor: Lazy<AnalyticsInteractor> = lazy {
        // The event mapper and clock are created inline. The tracker sits on this interactor,
        // which sits on the repository over `analyticsApi` on the pinned client.
        AnalyticsInteractor(analyticsRepository.value, AnalyticsClock())
    }
    val analyticsTracker: Lazy<AnalyticsTracker> = lazy { AnalyticsTracker(analyticsInteractor.value) }
    val statusTextFormatter: Lazy<StatusTextFormatter> = lazy { StatusTextFormatter(resourcesProvider.value) }
    val appInstallChecker: Lazy<AppInstallChecker> = lazy { AppInstallChecker(PackageManagerWrapper(appContext)) }
    val installStateProvider: Lazy<InstallStateProvider> = lazy { InstallStateProvider(appInstallChecker.value) }
    /**
     * The confirmer and `purchaseCanceler` take the same five shared instances, so both act on the
     * session kept by the purchase launchers.
     */
    val purchaseConfirmer: Lazy<PurchaseConfirmer> = lazy {
        PurchaseConfirmer(
            paymentInteractor.value,
            debugParamsRepository.value,
            paymentSessionStorage.value,
            deviceIdRepository.value,
            sdkLogger.value,
        )
    }
    val purchaseCompletionStorage: Lazy<PurchaseCompletionStorage> = lazy { PurchaseCompletionStorage() }
    val productTitleFormatter: Lazy<ProductTitleFormatter> = lazy { ProductTitleFormatter(resourcesProvider.value) }
    val userStorage: Lazy<UserStorage> = lazy { UserStorage() }
    /**
     * This session storage is shared by the three launchers, the confirmer, the canceler and
     * `purchaseFlowCoordinator`.
     */
    val paymentSessionStorage: Lazy<PaymentSessionStorage> = lazy { PaymentSessionStorage() }

    init {
        // Built but never kept.
        lazy { DebugMenuHolder() }
    }

    val saveUserUseCase: Lazy<SaveUserUseCase> = lazy { SaveUserUseCase(userStorage.value) }
    val getUserUseCase: Lazy<GetUserUseCase> = lazy { GetUserUseCase(userStorage.value) }
    val supportUrlProvider: Lazy<SupportUrlProvider> = lazy {
        SupportUrlProvider((this as SdkServiceContainer).environmentProvider.value)
    }
    val localeHolder: Lazy<LocaleHolder> = lazy { LocaleHolder() }
    val errorScreenFactory: Lazy<ErrorScreenFactory> = lazy {
        ErrorScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val phoneFormatter: Lazy<PhoneFormatter> = lazy { PhoneFormatter(resourcesProvider.value) }
    val uiEnvironment: Lazy<UiEnvironment> = lazy {
        // `DefaultTheme` is passed as a fixed object, and `ScreenMetrics` is created inline.
        // `designSystem` is the instance also passed to `bannerScreenFactory`.
        UiEnvironment(DefaultTheme, ScreenMetrics(appContext), designSystem.value, appContext)
    }
    val bannerScreenFactory: Lazy<BannerScreenFactory> = lazy {
        BannerScreenFactory(imageLoader.value, viewModelDependencies.value, designSystem.value, appContext)
    }
    val designSystem: Lazy<DesignSystem> = lazy { DesignSystem.from(appContext) }
    /**
     * Eleven shared dependencies are resolved here. Among them, `productScreenFactory` pulls in
     * the UI graph, and `purchaseStatusPoller` pulls in the auth and pinned HTTP chain.
     */
    val purchaseFlowCoordinator: Lazy<PurchaseFlowCoordinator> = lazy {
        PurchaseFlowCoordinator(
            paymentStateRepository.value,
            orderRepository.value,
            paymentSessionStorage.value,
            metricsSender.value,
            getPaymentMethodsUseCase.value,
            productsCacheUseCase.value,
            purchaseStatusPoller.value,
            dateFormatter.value,
            productScreenFactory.value,
            purchaseResultMapper.value,
            sdkLogger.value,
        )
    }
    val purchaseValidator: Lazy<PurchaseValidator> = lazy { PurchaseValidator() }
    val cardNumberFormatter: Lazy<CardNumberFormatter> = lazy { CardNumberFormatter(resourcesProvider.value) }
    val loadingScreenFactory: Lazy<LoadingScreenFactory> = lazy {
        LoadingScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val discountFormatter: Lazy<DiscountFormatter> = lazy { DiscountFormatter(resourcesProvider.value) }
    val subscriptionScreenFactory: Lazy<SubscriptionScreenFactory> = lazy {
        SubscriptionScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val experimentsInteractor: Lazy<ExperimentsInteractor> = lazy {
        ExperimentsInteractor(ExperimentsRepository(experimentsApi.value))
    }
    val reviewPromptHolder: Lazy<ReviewPromptHolder> = lazy { ReviewPromptHolder() }
    val subscriptionPeriodFormatter: Lazy<SubscriptionPeriodFormatter> = lazy {
        SubscriptionPeriodFormatter(resourcesProvider.value)
    }
    val purchaseCanceler: Lazy<PurchaseCanceler> = lazy {
        PurchaseCanceler(
            paymentInteractor.value,
            debugParamsRepository.value,
            paymentSessionStorage.value,
            deviceIdRepository.value,
            sdkLogger.value,
        )
    }
    /**
     * The literal string is the tag given to the logcat logger. `sdkLogger` wraps this in
     * `SafeLogger`, and many entries take `sdkLogger`, so this pair is built early in most first
     * reads.
     */
    val logcatLogger: Lazy<LogcatLogger> = lazy { LogcatLogger(appContext, "ru.rustore.sdk.pay") }
    val sdkLogger: Lazy<SdkLogger> = lazy { SdkLogger(SafeLogger(logcatLogger.value)) }
    val trialPeriodFormatter: Lazy<TrialPeriodFormatter> = lazy { TrialPeriodFormatter(resourcesProvider.value) }
    val confirmationScreenFactory: Lazy<ConfirmationScreenFactory> = lazy {
        ConfirmationScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    val localeProvider: Lazy<LocaleProvider> = lazy { LocaleProvider(appContext) }
    val deviceFingerprintProvider: Lazy<DeviceFingerprintProvider> = lazy {
        DeviceFingerprintProvider(deviceInfoProvider.value)
    }
    val deviceEnvironmentCollector: Lazy<DeviceEnvironmentCollector> = lazy {
        // Aggregates the fingerprint, locale, feature flags and connectivity entries. The
        // fingerprint comes from the shared `deviceInfoProvider`.
        DeviceEnvironmentCollector(
            deviceFingerprintProvider.value,
            localeProvider.value,
            featureFlagsRepository.value,
            connectivityChecker.value,
        )
    }
    val viewModelDependencies: Lazy<ViewModelDependencies> = lazy {
        // A single bundle is shared by every screen factory. Its headers factory, theme storage,
        // deeplink config and version provider are the same instances used elsewhere in the
        // container.
        ViewModelDependencies(
            headersFactory.value,
            themeStorage.value,
            deeplinkConfig.value,
            sdkVersionProvider.value,
            metricsSender.value,
            imageLoader.value,
            appContext,
        )
    }
    val paymentMethodTitleFormatter: Lazy<PaymentMethodTitleFormatter> = lazy {
        PaymentMethodTitleFormatter(resourcesProvider.value)
    }
    val consumablePurchaseLauncher: Lazy<ConsumablePurchaseLauncher> = lazy {
        ConsumablePurchaseLauncher(
            paymentSessionStorage.value,
            orderRepository.value,
            sdkLogger.value,
            paymentInteractor.value,
            deviceIdRepository.value,
            featureFlagsRepository.value,
            paymentStateRepository.value,
        )
    }
    val sandboxScreenFactory: Lazy<SandboxScreenFactory> = lazy {
        SandboxScreenFactory(viewModelDependencies.value, uiEnvironment.value)
    }
    /**
     * `purchaseInteractor` is the only entry here that takes this bus.
     */
    val purchaseEventsBus: Lazy<PurchaseEventsBus> = lazy { PurchaseEventsBus() }
}
