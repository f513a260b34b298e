package app.pay.container

import android.os.Build
import android.webkit.WebResourceRequest

import java.net.URL

/**
 * Determines whether a web resource request is the top-level main frame.
 * On API >= 24, [WebResourceRequest.isForMainFrame] is authoritative. On older APIs
 * it is unavailable, so we compare the request host against the host of [mainUrl].
 *
 * Returns true if [request] is for the main frame, or if either host is unknown.
 */
internal object MainFrameChecker {
    @JvmStatic
    fun isMainFrame(request: WebResourceRequest?, mainUrl: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A null request is treated as the main frame.
            return request?.isForMainFrame ?: true
        }

        // A malformed mainUrl gives null instead of throwing, so the check below returns true.
        val mainHost = runCatching { URL(mainUrl).host }.getOrNull()
        val requestHost = request?.url?.host

        // If either host is null we can't make a determination -- be permissive.
        if (mainHost == null || requestHost == null) return true

        // Host names are case-insensitive.
        return requestHost.equals(mainHost, ignoreCase = true)
    }
}
