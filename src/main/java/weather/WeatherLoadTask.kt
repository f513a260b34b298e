/*
 * A task that performs one HTTP GET for a weather entry. doStart builds the query URL and runs the
 * request on a new thread. The outcome is posted back to the main looper, where onResult stores
 * the data and timestamp and finishes the task, or logs the failure and finishes it with an
 * RsError. The entry's own listeners learn of either result through the task's finish signal.
 */
package weather

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import rs.core.RsError
import rs.core.severe
import rs.core.task.RsTask
import time.TimeUtil
import yo.core.options.AppSettings

/**
 * Downloads an entry's weather from the weather server (AppSettings.weatherServerUrl) on its own
 * thread and stores it, with the time, on the main thread; a failed download is logged.
 */
class WeatherLoadTask(
    private val entry: WeatherEntry,
    val manual: Boolean,
    val maxAgeMs: Long,
    val background: Boolean
) : RsTask() {
    override fun doStart() {
        // A null location id is sent as an empty value. URLEncoder also encodes spaces as "+", so
        // "a b" becomes "a+b".
        val location = URLEncoder.encode(entry.locationId ?: "", "UTF-8")
        val url = AppSettings.weatherServerUrl + "weather?request=${entry.requestId}&location=$location" +
            "&maxAge=$maxAgeMs&manual=$manual&background=$background"
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 30_000
                try {
                    // Any status other than 200 throws inside runCatching, so it becomes a failed
                    // Result. The finally block disconnects on success and failure alike.
                    check(connection.responseCode == 200) { "weather server answered ${connection.responseCode}" }
                    connection.inputStream.use { String(it.readBytes()) }
                } finally {
                    connection.disconnect()
                }
            }
            // Both the stored data and the finish run on the main thread, never on the download
            // thread.
            main.post { onResult(result) }
        }.start()
    }

    private fun onResult(result: Result<String>) {
        // The task may have finished or been cancelled while the download ran, and a late result
        // is then ignored.
        if (isFinished) return
        result.onSuccess {
            entry.data = it
            // The data and timestamp are set before done(), so finish listeners already see the
            // new values.
            entry.downloadTimestamp = TimeUtil.now()
            done()
        }.onFailure {
            severe("weather download of ${entry.requestId} for ${entry.locationId} failed: ${it.message}")
            errorFinish(RsError("weather", it.message))
        }
    }
}
