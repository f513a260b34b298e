/*
 * Throws IllegalStateException when called on any thread other than the main looper's.
 */
package debug

import android.os.Looper

object ThreadChecks {
    fun checkMainThread() = check(Looper.myLooper() === Looper.getMainLooper()) { "not on the main thread" }
}
