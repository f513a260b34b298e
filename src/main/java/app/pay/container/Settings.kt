/*
 * Wires application info, settings, feature flags, debug parameters and user storage. The
 * application repository maps its API's data, the info interactor combines that data with the auth
 * state, and the info use case sits above both. DebugParams holds the config map, and
 * DebugParamsRepository exposes it. Settings combine the environment provider with local storage,
 * and both user use cases share UserStorage.
 */
package app.pay.container

// Application info, user, settings, feature flags and debug parameters.

class RetryCounter
class ApplicationMapper
class PriceMapper
class FeatureFlagsStorage
class DebugParams(private val config: Map<String, String>)

class ApplicationRepository(
    private val applicationApi: ApplicationApi,
    private val applicationMapper: ApplicationMapper,
)

class ApiErrorMapper

class SettingsRepository(
    private val environmentProvider: EnvironmentProvider,
    private val settingsStorage: SettingsStorage,
)

class SettingsStorage
class DebugParamsRepository(private val debugParams: DebugParams)
class FeatureFlagsRepository(private val featureFlagsStorage: FeatureFlagsStorage)

class ApplicationInfoInteractor(
    private val applicationRepository: ApplicationRepository,
    private val authStateProvider: AuthStateProvider,
)

class ApplicationInfoUseCase(private val applicationInfoInteractor: ApplicationInfoInteractor)
class UserStorage
class DebugMenuHolder
class SaveUserUseCase(private val userStorage: UserStorage)
class GetUserUseCase(private val userStorage: UserStorage)
class ReviewPromptHolder
