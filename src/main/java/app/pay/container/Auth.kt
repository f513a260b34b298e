/*
 * The authorization classes as a dependency graph. AuthTokenStorage, AuthSessionStorage,
 * AuthStateHolder and AuthEventsBus are each held by several classes, which share state only when
 * given the same instance. AuthErrorHandler ties session storage, the events observer and retry
 * handling together.
 */
package app.pay.container

// Authorization: tokens, sessions, state and error handling.

class AuthorizationChecker(private val authStateHolder: AuthStateHolder, private val authTokenStorage: AuthTokenStorage)

/**
 * The widest node: it reaches sessions, tokens, events, state, error logging and URL building, so
 * most of the graph must exist before it.
 */
class AuthInteractor(
    private val authSessionStorage: AuthSessionStorage,
    private val authTokenStorage: AuthTokenStorage,
    private val authEventsBus: AuthEventsBus,
    private val authStateHolder: AuthStateHolder,
    private val authErrorLogger: AuthErrorLogger,
    private val authUrlBuilder: AuthUrlBuilder,
    private val sdkLogger: SdkLogger,
)

class AuthTokenStorage(private val sdkLogger: SdkLogger)
class AuthStateHolder
class AuthEventsBus
class AuthErrorLogger(private val sdkLogger: SdkLogger)
class AuthSessionStorage
class AuthStateMapper

class AuthStateProvider(
    private val authSessionStorage: AuthSessionStorage,
    private val authStateMapper: AuthStateMapper,
)

/**
 * Holds both storages and reaches retry logic only through AuthRetryHandler.
 */
class AuthErrorHandler(
    private val authSessionStorage: AuthSessionStorage,
    private val authEventsObserver: AuthEventsObserver,
    private val authRetryHandler: AuthRetryHandler,
    private val authTokenStorage: AuthTokenStorage,
)

class ErrorResultDispatcher(private val resultEventsBus: ResultEventsBus)

/**
 * Combines the retry policy with two loggers, AuthErrorLogger and SdkLogger.
 */
class AuthRetryHandler(
    private val authErrorLogger: AuthErrorLogger,
    private val authRetryPolicy: AuthRetryPolicy,
    private val sdkLogger: SdkLogger,
)

class AuthRetryPolicy
/**
 * Observes whatever AuthEventsBus it is given, the same one AuthInteractor holds when both get one
 * instance.
 */
class AuthEventsObserver(private val authEventsBus: AuthEventsBus)
class TokenRefresher(private val authTokenStorage: AuthTokenStorage, private val sdkLogger: SdkLogger)
class AuthUrlBuilder
