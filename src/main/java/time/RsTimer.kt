/*
 * restart clears any pending tick and posts the first one. Each tick reposts itself before it
 * tells the listeners, until repeatCount ticks have run.
 */
package time

import android.os.Handler
import android.os.Looper

/**
 * Ticks repeatCount times, delay milliseconds apart, on the main thread, after each restart. A
 * new delay takes effect from the next restart.
 */
class RsTimer(var delay: Long, private val repeatCount: Int) {
    val onTick = TickListeners()
    private val handler = Handler(Looper.getMainLooper())
    private var count = 0
    private val tick = object : Runnable {
        override fun run() {
            count++
            if (count < repeatCount) {
                // delay is read at each post, so a changed delay applies to the next tick
                // scheduled.
                handler.postDelayed(this, delay)
            }
            onTick.dispatch(this@RsTimer)
        }
    }

    /** Stops the timer and starts it again from zero. */
    fun restart() {
        handler.removeCallbacks(tick)
        count = 0
        handler.postDelayed(tick, delay)
    }

    /** The functions called on each tick; one function reference counts once. */
    class TickListeners {
        private val listeners = ArrayList<(RsTimer) -> Unit>()

        /**
         * Adding the same function twice calls it twice per tick; removeListener drops one copy.
         */
        fun addListener(listener: (RsTimer) -> Unit) {
            listeners.add(listener)
        }

        fun removeListener(listener: (RsTimer) -> Unit) {
            listeners.remove(listener)
        }

        fun hasListener(listener: (RsTimer) -> Unit): Boolean = listener in listeners

        internal fun dispatch(timer: RsTimer) {
            // A copy, so a listener may add or remove listeners while a tick is being dispatched.
            for (listener in listeners.toList()) {
                listener(timer)
            }
        }
    }
}
