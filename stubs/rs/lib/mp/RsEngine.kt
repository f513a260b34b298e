// Plain stand-in for the maker's engine, which no registry serves: the engine and its thread
// (one thread here, so posted work runs at once), and the main thread's controller.
package rs.lib.mp

import android.os.Handler
import android.os.Looper

class RsEngine {
    val threadController = ThreadController()
}

/** Runs posted work at once, or, given a looper, later on that looper's thread. */
class ThreadController(private val looper: Looper? = null) {
    fun post(block: () -> Unit) {
        if (looper == null) block() else Handler(looper).post(block)
    }

    fun postLater(block: () -> Unit) = post(block)

    fun execute(runnable: Runnable) = post { runnable.run() }

    /** Throws unless the caller runs on this controller's thread. */
    fun assertThread() {
        check(looper == null || Looper.myLooper() === looper) { "not on thread ${looper?.thread?.name}" }
    }
}
