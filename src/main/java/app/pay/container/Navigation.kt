/*
 * Screen and page navigation. The host's Navigator adjusts each fragment transaction, the SDK's
 * screens are two fragment types, and Router opens URLs outside the app with an ACTION_VIEW
 * intent.
 */
package app.pay.container

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/** The host's navigator: prepares each fragment transaction before the SDK places its screen. */
fun interface Navigator {
    fun prepareTransaction(transaction: FragmentTransaction)
}

/** The SDK's first screen, added to R.id.container. */
internal class RootFragment : Fragment()

/** A screen shown over the others, replacing them in R.id.container. */
internal class OverlayFragment : Fragment()

/** Opens pages outside the SDK. */
internal class Router(private val context: Context) {
    /** Starts the activity that views [url]; a new task, as [context] need not be an activity. */
    fun openUrl(url: String) {
        // Uri.parse does no validation; if no installed app can view the url, startActivity throws
        // ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // addFlags returns the same intent, so the flag is set before the activity starts.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Navigates to the payment redirect pages through its router. */
internal class RedirectNavigator(val router: Router)
