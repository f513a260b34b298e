/*
 * Two HTTP clients built from the same headers factory, socket factory, connectivity checker, user
 * agent, interceptor and error parser. Only PinnedHttpClient adds the EnvironmentProvider and a
 * CertificatePinner. Headers come from three providers combined by HeadersFactory, and the URL and
 * version providers read the environment.
 */
package app.pay.container

import android.content.Context
import javax.net.ssl.SSLSocketFactory

// The two HTTP clients, their headers and the URLs and versions they send.

class ConnectivityChecker(private val appContext: Context)
class UserAgentProvider(private val appContext: Context)
class HttpErrorParser

/**
 * Needs the certificate chain built first. That chain needs PlainHttpClient, so the plain client
 * must be constructed before this one.
 */
class PinnedHttpClient(
    private val headersFactory: HeadersFactory,
    private val environmentProvider: EnvironmentProvider,
    private val sslSocketFactory: SSLSocketFactory,
    private val connectivityChecker: ConnectivityChecker,
    private val userAgentProvider: UserAgentProvider,
    private val certificatePinner: CertificatePinner,
    private val requestInterceptor: RequestInterceptor,
    private val httpErrorParser: HttpErrorParser,
)

class PlainHttpClient(
    private val headersFactory: HeadersFactory,
    private val sslSocketFactory: SSLSocketFactory,
    private val connectivityChecker: ConnectivityChecker,
    private val userAgentProvider: UserAgentProvider,
    private val requestInterceptor: RequestInterceptor,
    private val httpErrorParser: HttpErrorParser,
)

class BaseUrlProvider(private val environmentProvider: EnvironmentProvider)

/**
 * Device, debug and session headers each come from their own provider.
 */
class HeadersFactory(
    private val deviceHeadersProvider: DeviceHeadersProvider,
    private val debugHeadersProvider: DebugHeadersProvider,
    private val sessionHeadersProvider: SessionHeadersProvider,
)

class DeviceHeadersProvider
class DebugHeadersProvider(private val config: Map<String, String>)
class SessionHeadersProvider
class SdkVersionSource(private val environmentProvider: EnvironmentProvider)
/**
 * A version lookup goes from this provider to the source to the environment.
 */
class SdkVersionProvider(private val sdkVersionSource: SdkVersionSource)
class SupportUrlProvider(private val environmentProvider: EnvironmentProvider)
