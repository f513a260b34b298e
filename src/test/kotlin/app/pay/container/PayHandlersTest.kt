/*
 * Unit tests for small pay-sheet handlers, mappers and helpers under Robolectric, each wired by
 * hand from its dependencies. Handlers are invoked as functions. Results are read back from
 * repositories, the log, recording lambdas, the started-activity shadow or a shared output list.
 * sendReceiptError builds the receipt presenter with a fixed analytics base map and an emitter
 * that appends to the same list as analytics, so one list checks both the events and their order.
 * The MainFrameChecker tests change Build.VERSION.SDK_INT by reflection and restore it in finally.
 */
package app.pay.container

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.webkit.WebResourceRequest
import app.pay.environment.SdkEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import ru.rustore.sdk.pay.model.AppUserEmail
import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import java.io.IOException
import java.security.KeyPairGenerator

@RunWith(RobolectricTestRunner::class)
class PayHandlersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun selectedDiscountIsSavedAndLastPaymentTypeWins() {
        val repository = DiscountRepository()
        // The discount passes down through the nested state and store wrappers into the
        // repository.
        DiscountSelectedHandler(DiscountDependencies(DiscountState(DiscountStore(repository))))(Discount("d1"))
        assertEquals(Discount("d1"), repository.selected)
        val payments = PaymentRepository()
        // Two updates in a row; the state keeps only the last one.
        PaymentTypeUpdater(payments).apply { setPaymentType(PaymentType.NewCard); setPaymentType(PaymentType.SavedCard) }
        assertEquals(PaymentType.SavedCard, payments.state.paymentType)
    }

    @Test
    fun phoneAccountErrorIsLogged() {
        PhoneAccountErrorHandler(Logger("PaySdk"))(Unit)
        assertEquals("Error occurred during payment by mobile phone account", ShadowLog.getLogsForTag("PaySdk").single().msg)
    }

    @Test
    fun newCardPurchaseIsRecordedSavedMarkedThenOpened() {
        val calls = mutableListOf<Any?>()
        val payments = PaymentRepository()
        val dependencies = PurchaseDependencies(
            { id, type, invoice, purchase -> calls.addAll(listOf(id, type, invoice, purchase, payments.state.paymentType)) },
            { id -> calls.addAll(listOf(id, payments.state.paymentType)) },
            PaymentTypeUpdater(payments),
            RedirectNavigator(Router(context)),
        )
        PurchaseWithNewCardHandler(PurchaseComponent(dependencies), ProductType.SUBSCRIPTION, InvoiceId("i1"), PurchaseId("p1"))(
            PurchaseWithNewCard("n1", "https://pay.test/3ds"),
        )
        // SUBSCRIPTION arrives as the Subscription payment type, and the new-card id reaches both
        // recorders.
        assertEquals(listOf("n1", RustorePaymentType.Subscription, InvoiceId("i1"), PurchaseId("p1"), null, "n1", null), calls)
        assertEquals(PaymentType.NewCard, payments.state.paymentType)
        val intent = shadowOf(context).nextStartedActivity
        // The redirect URL is opened with ACTION_VIEW from the application context.
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://pay.test/3ds"), intent.action to intent.data)
    }

    private fun sendReceiptError(info: PurchaseDetails?, error: Throwable): List<Any> {
        val out = mutableListOf<Any>()
        // The base params hold purchaseId old; the expected map holds p1, so the presenter's
        // purchase id overrides the base value.
        val analytics = AnalyticsDependencies({ mapOf("sdk" to "1", "purchaseId" to "old") }) { name, params -> out += name; out += params }
        val presenter = ReceiptSendPresenter(
            ReceiptSendState(PurchaseState(PurchaseDetail(info))), analytics, PurchaseId("p1"), EventEmitter { out += it },
        )
        ReceiptSendErrorHandler(presenter, AppUserEmail("a@b.test"))(error)
        return out
    }

    @Test
    fun receiptSendErrorIsReportedThenFailedIsEmitted() {
        val out = sendReceiptError(PurchaseDetails(ProductType.CONSUMABLE, InvoiceId("i1")), IOException("down"))
        // A CONSUMABLE product is reported as one_time, and error_type is the exception's simple
        // class name.
        val params = mapOf("sdk" to "1", "purchaseId" to "p1", "error_type" to "IOException", "rustore_payment" to "one_time", "invoiceId" to "i1", "error_message" to "down")
        assertEquals(listOf("PaySheetGetReceiptSendError", params, ReceiptSendEvent.ReceiptSendFailed(AppUserEmail("a@b.test"))), out)
    }

    @Test
    fun nullReceiptDetailsLeaveTypeAndInvoiceOut() {
        val params = sendReceiptError(null, IllegalStateException())[1]
        // A null message is reported as an empty string; without purchase details the payment-type
        // and invoiceId keys are left out.
        assertEquals(mapOf("sdk" to "1", "purchaseId" to "p1", "error_type" to "IllegalStateException", "error_message" to ""), params)
    }

    @Test
    fun buttonTextsCarryThePrice() {
        val texts = listOf(PurchaseButton.Free("10 $"), PurchaseButton.Paid("20 $"), PurchaseButton.Discounted("15 $"))
            .map { it.toButtonText(context.resources) }
        // Free is worded as a trial before the price, while Paid and Discounted share the Buy
        // wording.
        assertEquals(listOf("Free, then 10 $", "Buy for 20 $", "Buy for 15 $"), texts)
    }

    @Test
    fun factoryBuildsTheViewModelForItsPurchase() {
        val model = PurchaseViewModelFactory(PurchaseId("p9")).create(PurchaseViewModel::class.java)
        assertEquals(PurchaseId("p9"), model.purchaseId)
    }

    @Test
    fun sdkInfoFollowsTheEnvironmentConfig() {
        val provider = SdkInfoProvider(SdkNameDataSource(), SdkTypeDataSource(context), SdkVersionDataSource())
        // With no saved preference the type is native; after KEY_SDK_TYPE is committed the same
        // provider returns flutter, so it reads the preference on each call.
        assertEquals(SdkInfo("native"), provider.provide())
        context.getSharedPreferences(SdkEnvironment.PREFERENCES, 0).edit().putString(SdkEnvironment.KEY_SDK_TYPE, "flutter").commit()
        assertEquals(SdkInfo("flutter"), provider.provide())
    }

    @Test
    fun publicKeyResponseBecomesAJavaPublicKey() {
        // A fresh RSA key whose encoded X.509 bytes go into the response map under main as Base64
        // without line breaks.
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair().public
        val response = PublicKeyResponse(mapOf("main" to Base64.encodeToString(key.encoded, Base64.NO_WRAP)))
        val factory = SignatureFactory(GetPublicKeyUseCase(), JavaPublicKeyFactory())
        assertEquals(key, PublicKeyLambda(factory, "main")(response).blockingGet())
    }

    /**
     * Minimal request stub; only the URL and the main-frame flag vary between calls.
     */
    private fun request(url: String?, main: Boolean) = object : WebResourceRequest {
        override fun getUrl() = url?.let(Uri::parse)
        override fun isForMainFrame() = main
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun mainFrameFromTheRequestOnNewApis() {
        // On the run's own SDK level the request's flag decides, even when the hosts match.
        assertFalse(MainFrameChecker.isMainFrame(request("https://pay.test/a", false), "https://pay.test"))
        // A null request counts as the main frame.
        assertTrue(MainFrameChecker.isMainFrame(null, "https://pay.test"))
    }

    @Test
    fun mainFrameByHostOnOldApis() {
        val sdk = Build.VERSION.SDK_INT
        // Pretends an older platform level; the field is global, hence the restore in finally.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        try {
            // Hosts are compared without regard to case or path, and the request's flag is
            // ignored.
            assertTrue(MainFrameChecker.isMainFrame(request("https://PAY.test/a", false), "https://pay.test/b"))
            assertFalse(MainFrameChecker.isMainFrame(request("https://other.test/a", true), "https://pay.test/b"))
            // A reference that is not a URL gives true.
            assertTrue(MainFrameChecker.isMainFrame(request("https://other.test/a", false), "not a url"))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
