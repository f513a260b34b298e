/*
 * Wires the browser pages. PaymentPageOpener and ReturnPageOpener both launch through
 * BrowserLauncher. The payment page gets its URL from PaymentUrlFactory. The return page gets it
 * through ReturnUrlProvider, which pairs ReturnUrlFactory with a validator. Both factories build
 * on AuthUrlBuilder and share the deeplink logger and params encoder.
 */
package app.pay.container

// Deeplinks and the payment and return pages opened in the browser.

class BrowserLauncher
class DeeplinkLogger(private val sdkLogger: SdkLogger)
class DeeplinkParamsEncoder

class PaymentPageOpener(
    private val paymentUrlFactory: PaymentUrlFactory,
    private val browserLauncher: BrowserLauncher,
    private val sdkLogger: SdkLogger,
)

class PaymentUrlFactory(
    private val authUrlBuilder: AuthUrlBuilder,
    private val deeplinkLogger: DeeplinkLogger,
    private val deeplinkParamsEncoder: DeeplinkParamsEncoder,
)

class ReturnUrlValidator

class ReturnUrlFactory(
    private val authUrlBuilder: AuthUrlBuilder,
    private val deeplinkLogger: DeeplinkLogger,
    private val deeplinkParamsEncoder: DeeplinkParamsEncoder,
)

class ReturnUrlProvider(
    private val returnUrlFactory: ReturnUrlFactory,
    private val returnUrlValidator: ReturnUrlValidator,
)

class ReturnPageOpener(
    private val browserLauncher: BrowserLauncher,
    private val returnUrlProvider: ReturnUrlProvider,
    private val sdkLogger: SdkLogger,
)

class DeeplinkHolder
class DeeplinkConfig(private val environmentProvider: EnvironmentProvider)
/**
 * Also holds PaymentUrlFactory, so the payment URL can be had without opening the page.
 */
class PaymentUrlProvider(private val paymentUrlFactory: PaymentUrlFactory)
