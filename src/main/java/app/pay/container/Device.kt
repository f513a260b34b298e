/*
 * The device-side graph. DeviceIdGenerator combines a random source with a hasher and feeds
 * DeviceInfoProvider, which registration and fingerprinting both use. Install checks reach the
 * package manager through a wrapper. DeviceEnvironmentCollector gathers fingerprint, locale,
 * feature flags and connectivity.
 */
package app.pay.container

import android.content.Context

// The device, its ids and locale, and the apps installed on it.

class AppInfoProvider(private val appContext: Context)

/**
 * Launching an external app needs the app context, an intent factory and its own error logger.
 */
class ExternalAppLauncher(
    private val appContext: Context,
    private val launchIntentFactory: LaunchIntentFactory,
    private val launchErrorLogger: LaunchErrorLogger,
)

class LaunchIntentFactory
class LaunchErrorLogger(private val sdkLogger: SdkLogger)

/**
 * Registration goes through DeviceRegistrationApi, with failures routed to
 * RegistrationErrorLogger.
 */
class DeviceRegistrationRepository(
    private val deviceRegistrationApi: DeviceRegistrationApi,
    private val registrationErrorLogger: RegistrationErrorLogger,
)

class RegistrationErrorLogger(private val sdkLogger: SdkLogger)
class DeviceInfoProvider(private val deviceIdGenerator: DeviceIdGenerator, private val appContext: Context)
class DeviceIdGenerator(private val randomIdSource: RandomIdSource, private val idHasher: IdHasher)
class RandomIdSource
class IdHasher
class PushTokenHolder
class DeviceIdStorage
class DeviceIdRepository(private val deviceIdStorage: DeviceIdStorage)
/**
 * Install checks chain from InstallStateProvider to AppInstallChecker to PackageManagerWrapper,
 * which is the only holder of the context on that path.
 */
class AppInstallChecker(private val packageManagerWrapper: PackageManagerWrapper)
class PackageManagerWrapper(private val appContext: Context)
class InstallStateProvider(private val appInstallChecker: AppInstallChecker)
class LocaleHolder
class LocaleProvider(private val appContext: Context)
class DeviceFingerprintProvider(private val deviceInfoProvider: DeviceInfoProvider)

class DeviceEnvironmentCollector(
    private val deviceFingerprintProvider: DeviceFingerprintProvider,
    private val localeProvider: LocaleProvider,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val connectivityChecker: ConnectivityChecker,
)
