package time

import android.os.Looper
import android.os.SystemClock
import rs.lib.mp.pixi.Stage

/** The engine's clock and its threads. */
object Clock {
    private val main = EngineThread()

    /** The engine thread running the caller: the main thread's, or null on any other thread. */
    fun thread(): EngineThread? = if (Looper.myLooper() === Looper.getMainLooper()) main else null

    fun threadName(): String = Thread.currentThread().name

    /** Milliseconds of the engine's monotonic clock (uptime). */
    fun now(): Long = SystemClock.uptimeMillis()

    /** A thread the engine runs on, with the stage it draws, if any. */
    class EngineThread {
        var stage: Stage? = null
    }
}
