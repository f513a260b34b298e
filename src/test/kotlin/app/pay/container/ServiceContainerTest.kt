/*
 * Checks SdkServiceContainer's dependency graph by reflection. Every Lazy getter resolves, each
 * facade holds its interactor, and each listed dependency sits as the very same instance in a
 * field of each owner. Two containers share only the SharedPreferences entry. It also checks the
 * certificate list read from raw resources, and that the container's SSL socket factory completes
 * a TLS handshake with a local server presenting a bundled certificate but not another one. A
 * plain ServiceContainer subclass throws ClassCastException for that factory.
 */
package app.pay.container

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rustore.sdk.pay.model.ConsoleApplicationId
import java.io.InputStream
import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ServiceContainerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a container for the given context, by default the test application, with fixed
     * console id and params.
     */
    private fun container(context: Context = this.context) =
        SdkServiceContainer(context, ConsoleApplicationId("console-app"), mapOf("debug" to "on"))

    /** Every entry of this container by getter name, each read through its Lazy. */
    private fun ServiceContainer.entries(): Map<String, Any> =
        javaClass.methods.filter { it.parameterCount == 0 && it.returnType == Lazy::class.java }
            .associate { it.name to (it.invoke(this) as Lazy<*>).value!! }

    /** Whether [owner] keeps [dependency] itself in one of its fields. */
    private fun holds(owner: Any, dependency: Any): Boolean =
        owner.javaClass.declaredFields.any { it.isAccessible = true; it.get(owner) === dependency }

    @Test
    fun wholeGraphResolvesFromAFreshContainer() {
        val c = container()
        // Each facade keeps the interactor instance from this container itself, not merely an
        // equal one.
        assertTrue(holds(c.purchaseFacade.value, c.purchaseInteractor.value))
        assertTrue(holds(c.applicationFacade.value, c.applicationInteractor.value))
        assertTrue(holds(c.userFacade.value, c.userInteractor.value))
        assertTrue(holds(c.settingsFacade.value, c.settingsInteractor.value))
        // Every other entry, every interactor among them, resolves too: a recursion or a failed cast would throw here.
        assertEquals(25, c.entries().keys.count { it.endsWith("Interactor") })
    }

    @Test
    fun sharedInstancesAreSharedWithinAContainerOnly() {
        val c = container()
        val launchers = listOf(c.oneTimePurchaseLauncher, c.subscriptionPurchaseLauncher, c.consumablePurchaseLauncher)
        val interactors = listOf(c.availabilityInteractor, c.purchaseInteractor)
        // Pairs of a dependency and the owners that must hold that exact instance;
        // paymentSessionStorage and sandboxStateStorage appear twice, with different owner groups.
        val shared = listOf(
            c.sdkParamsProvider to interactors,
            c.getPaymentSettingsUseCase to interactors,
            c.themeRepository to interactors,
            c.appInfoProvider to interactors,
            c.featureFlagsRepository to interactors + launchers,
            c.authTokenStorage to listOf(c.authInteractor, c.authorizationChecker, c.authErrorHandler, c.tokenRefresher),
            c.authEventsBus to listOf(c.authInteractor, c.authEventsObserver, c.purchaseStatusWatcher),
            c.sandboxModeStorage to listOf(c.sandboxModeRepository, c.sandboxParamsRepository),
            c.sandboxStateStorage to listOf(c.sandboxStateRepository, c.sandboxParamsRepository),
            c.sandboxStateStorage to listOf(c.sandboxSubscriptionReader, c.sandboxSubscriptionWriter),
            c.userStorage to listOf(c.userInteractor, c.profileScreenFactory, c.saveUserUseCase, c.getUserUseCase),
            c.paymentSessionStorage to launchers,
            c.paymentSessionStorage to listOf(c.purchaseConfirmer, c.purchaseCanceler, c.purchaseFlowCoordinator),
            c.orderRepository to launchers,
            c.sdkLogger to launchers,
            c.paymentInteractor to launchers,
            c.deviceIdRepository to launchers,
            c.paymentStateRepository to launchers,
            c.notificationStorage to listOf(c.notificationScheduler, c.notificationLogger, c.notificationPresenter),
            c.imageLoader to listOf(c.viewModelDependencies, c.bannerScreenFactory),
            c.headersFactory to listOf(c.pinnedHttpClient, c.plainHttpClient, c.viewModelDependencies),
            c.sslSocketFactory to listOf(c.pinnedHttpClient, c.plainHttpClient),
            c.plainHttpClient to listOf(c.certificateApi, c.deviceRegistrationApi, c.applicationApi),
        )
        for ((dependency, owners) in shared) {
            // Reading .value resolves each Lazy; holds inspects only the owner's direct fields.
            owners.forEach { assertTrue(holds(it.value, dependency.value!!)) }
        }
        // SharedPreferences are one per file name per process, so only that store is common.
        val other = container().entries().values
        // Compares the resolved values of two containers by identity; only the
        // getSharedPreferences entry may match.
        assertEquals(setOf("getSharedPreferences"), c.entries().filterValues { mine -> other.any { it === mine } }.keys)
    }

    @Test
    fun certificatesKeepTheListedOrderAndSkipMissingAndEmptyOnes() {
        // Reads a raw resource as text and closes the stream.
        val text = { id: Int -> context.resources.openRawResource(id).use { it.reader().readText() } }
        // certificate3, 4, 5, 7, 8 and 9 have no resource in this build.
        val expected = listOf(R.raw.certificate6, R.raw.certificate2, R.raw.certificate1).map(text)
        // The expected order is 6, 2, 1, the container's listed order rather than numeric order.
        assertEquals(expected, container().certificates.value)
        // A wrapper context whose resources return an empty stream for certificate2 and the real
        // resource otherwise.
        val emptyCertificate2 = object : ContextWrapper(context) {
            val resources = @Suppress("DEPRECATION") object : Resources(
                context.assets, context.resources.displayMetrics, context.resources.configuration,
            ) {
                override fun openRawResource(id: Int): InputStream =
                    if (id == R.raw.certificate2) "".byteInputStream() else context.resources.openRawResource(id)
            }

            override fun getResources(): Resources = resources
        }
        // The empty certificate is dropped, leaving 6 and then 1.
        assertEquals(expected - text(R.raw.certificate2), container(emptyCertificate2).certificates.value)
    }

    @Test
    fun socketFactoryTrustsABundledCertificateAndNoOther() {
        val factory = container().sslSocketFactory.value
        // The key under certificate6 in servers.p12 serves a certificate the factory accepts; the
        // one under other does not.
        assertTrue(handshakes(factory, "certificate6"))
        assertFalse(handshakes(factory, "other"))
    }

    /** Whether a socket from [factory] completes a TLS handshake with a local server keyed by [alias]. */
    private fun handshakes(factory: SSLSocketFactory, alias: String): Boolean {
        // The same password opens the keystore and each of its entries.
        val password = KeyStore.PasswordProtection("changeit".toCharArray())
        val all = KeyStore.getInstance("PKCS12").apply {
            ServiceContainerTest::class.java.getResourceAsStream("servers.p12").use { load(it, password.password) }
        }
        // A new store holding only the chosen alias, so the server can present only that key.
        val one = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setEntry(alias, all.getEntry(alias, password), password)
        }
        val keys = KeyManagerFactory.getInstance("PKIX").apply { init(one, password.password) }
        // No trust managers are given to the server, so it does not check the client.
        val server = SSLContext.getInstance("TLSv1.2").apply { init(keys.keyManagers, null, null) }
        val loopback = InetAddress.getLoopbackAddress()
        // Port 0 takes a free port; a backlog of 1 on loopback is enough for the single client.
        server.serverSocketFactory.createServerSocket(0, 1, loopback).use { listening ->
            thread { runCatching { listening.accept().use { (it as SSLSocket).startHandshake() } } }
            (factory.createSocket(loopback, listening.localPort) as SSLSocket).use { client ->
                client.soTimeout = 10_000
                return try {
                    client.startHandshake()
                    true
                } catch (e: SSLHandshakeException) {
                    false
                }
            }
        }
    }

    @Test(expected = ClassCastException::class)
    fun sslSocketFactoryNeedsAnSdkServiceContainer() {
        object : ServiceContainer(context, ConsoleApplicationId("console-app"), emptyMap()) {}.sslSocketFactory.value
    }
}
