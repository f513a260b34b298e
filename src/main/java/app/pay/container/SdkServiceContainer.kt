/*
 * Extends ServiceContainer with lazily built network and environment entries. The trust manager is
 * built from an in-memory key store of the bundled certificate texts, and the environment provider
 * wraps the app's SdkEnvironment.
 */
package app.pay.container

import android.content.Context
import app.pay.environment.SdkEnvironment
import ru.rustore.sdk.pay.model.ConsoleApplicationId
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The concrete container the library's caller creates. It adds the entries that [ServiceContainer]
 * reads through its `(this as SdkServiceContainer)` casts.
 */
class SdkServiceContainer(
    applicationContext: Context,
    consoleApplicationId: ConsoleApplicationId,
    config: Map<String, String>,
) : ServiceContainer(applicationContext, consoleApplicationId, config) {
    /** Trusts exactly the bundled [certificates]. */
    val trustManager: Lazy<X509TrustManager> = lazy {
        // load(null, null) creates an empty in-memory store; it must run before any entry is set,
        // or setCertificateEntry throws KeyStoreException.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        // Each alias is "certificate" plus its index, which keeps aliases unique; for example, the
        // second certificate is stored as certificate1.
        certificates.value.forEachIndexed { index, text ->
            keyStore.setCertificateEntry("certificate$index", certificateParser.value.parse(text))
        }
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        // single() throws if the factory yields no X509TrustManager or more than one.
        factory.trustManagers.filterIsInstance<X509TrustManager>().single()
    }
    val environmentProvider: Lazy<EnvironmentProvider> = lazy {
        // getInstance gives one SdkEnvironment per application context.
        EnvironmentProvider(SdkEnvironment.getInstance(appContext))
    }
    val requestInterceptor: Lazy<RequestInterceptor> = lazy { RequestInterceptor() }
    val resultEventsBus: Lazy<ResultEventsBus> = lazy { ResultEventsBus() }
}

/** Gives the URLs, version and settings readers the SDK's environment. */
class EnvironmentProvider(private val environment: SdkEnvironment)

class RequestInterceptor

/** Carries the results of failed calls to whoever waits for them. */
class ResultEventsBus
