/*
 * Small hooks the payment container uses: two single-method interfaces for event params and
 * delivery, an Android log wrapper, and a helper that names an error's type.
 */
package app.pay.container

import android.util.Log

/** Supplies the fields every analytics event carries. */
fun interface GeneralAnalyticsParametersFactory {
    fun create(): Map<String, Any>
}

/** Delivers one analytics event with its params. */
fun interface AnalyticsSender {
    fun send(name: String, params: Map<String, Any>)
}

/** Writes the SDK's messages to the Android log under [tag]. */
internal class Logger(private val tag: String) {
    fun log(message: String) {
        // Messages go to logcat at info level.
        Log.i(tag, message)
    }
}

/** The error's kind as analytics reports it: the throwable's class name. */
internal fun Throwable.toErrorType(): String = javaClass.simpleName
