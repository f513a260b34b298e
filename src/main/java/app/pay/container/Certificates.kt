/*
 * The chain behind certificate pinning. CertificatePinner reads from CertificateProvider, which
 * goes through GetCertificatesInteractor to CertificateRepository. The repository holds
 * SharedPreferences-backed local storage, a remote source and a cache policy. The remote path uses
 * PlainHttpClient, because PinnedHttpClient itself depends on CertificatePinner.
 */
package app.pay.container

import android.content.SharedPreferences
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

// The certificates the pinned client checks servers against, kept locally and downloaded.

class CertificateProvider(
    private val getCertificatesInteractor: GetCertificatesInteractor,
    private val certificateParser: CertificateParser,
)

class CertificatePinner(
    private val certificateProvider: CertificateProvider,
    private val certificateMatcher: CertificateMatcher,
    private val sdkLogger: SdkLogger,
)

/**
 * The certificate URL is derived from the EnvironmentProvider, the same source as the base and
 * support URLs.
 */
class CertificateUrlProvider(private val environmentProvider: EnvironmentProvider)

class CertificateApi(
    private val plainHttpClient: PlainHttpClient,
    private val certificateUrlProvider: CertificateUrlProvider,
)

class CertificateResponseMapper
class CertificateMatcher
class CertificateLocalStorage(private val sharedPreferences: SharedPreferences)

class CertificateRemoteDataSource(
    private val certificateApi: CertificateApi,
    private val certificateResponseMapper: CertificateResponseMapper,
)

class CertificateCachePolicy

class CertificateRepository(
    private val certificateRemoteDataSource: CertificateRemoteDataSource,
    private val certificateLocalStorage: CertificateLocalStorage,
    private val certificateCachePolicy: CertificateCachePolicy,
)

class GetCertificatesInteractor(private val certificateRepository: CertificateRepository)

/**
 * Each parse fetches a new X.509 CertificateFactory and reads the text as UTF-8 bytes. Input that
 * is not a certificate makes generateCertificate throw CertificateException.
 */
class CertificateParser {
    /** Reads one PEM-encoded X.509 certificate. */
    fun parse(text: String): X509Certificate =
        CertificateFactory.getInstance("X.509").generateCertificate(text.byteInputStream()) as X509Certificate
}
