/*
 * The main EngineThread exists from the start, while its controller is made on first use.
 * mainThread, getMainThreadController and getInstance all return that one controller. now reads
 * uptime, which fixedTimeMs never changes, and currentTimeMs reads wall time.
 */
package time

import android.os.Looper
import android.os.SystemClock
import rs.lib.mp.ThreadController
import rs.lib.mp.pixi.Stage

/** The engine's clock and its threads. */
object Clock {
    private val main = EngineThread()
    private val mainController by lazy { ThreadController(Looper.getMainLooper()) }

    /** The engine thread running the caller: the main thread's, or null on any other thread. */
    fun thread(): EngineThread? = if (Looper.myLooper() === Looper.getMainLooper()) main else null

    /** Posts work to the main thread, to run after the current work. */
    fun getMainThreadController(): ThreadController = mainController

    /** The main thread's controller: post to it, or assert that the caller runs on it. */
    fun mainThread(): ThreadController = mainController

    fun getInstance() = mainController

    fun threadName(): String = Thread.currentThread().name

    /** Milliseconds of the engine's monotonic clock (uptime). */
    fun now(): Long = SystemClock.uptimeMillis()

    /** Milliseconds of the wall clock; a test may set fixedTimeMs to stand for it. */
    var fixedTimeMs: Long? = null
    /**
     * Setting fixedTimeMs back to null returns to the system clock.
     */
    fun currentTimeMs(): Long = fixedTimeMs ?: System.currentTimeMillis()

    /** A thread the engine runs on, with the stage it draws, if any. */
    class EngineThread {
        // Null until set; nothing here assigns it.
        var stage: Stage? = null
    }
}
