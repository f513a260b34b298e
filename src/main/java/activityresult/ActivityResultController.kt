/*
 * Pairs one request code with a dispatcher. launch starts the activity through the fragment. The
 * fragment must forward every onActivityResult call to onResult, which dispatches only results
 * that carry this controller's code.
 */
package activityresult

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import rs.core.event.EventDispatcher

/**
 * Launches an activity for its result from a fragment, which hands the result back through
 * onResult; onActivityResult gets args: whether the result is OK, then the result's data.
 */
class ActivityResultController(private val requestCode: Int) {
    class ResultEvent(val args: Array<Any?>)

    val onActivityResult = EventDispatcher<ResultEvent>()

    @Suppress("DEPRECATION")
    fun launch(fragment: Fragment, intent: Intent) {
        fragment.startActivityForResult(intent, requestCode)
    }

    /** True when the result was this controller's. */
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // A result with another request code is left to the caller, so several controllers with
        // different codes can share one fragment.
        if (requestCode != this.requestCode) return false
        onActivityResult.dispatch(ResultEvent(arrayOf(resultCode == Activity.RESULT_OK, data)))
        return true
    }
}
