/*
 * Runs a repeating tick on a main-looper handler every interval ms from start() until stop(),
 * dispatching event once per tick. Calling start() while running does nothing, so no second chain
 * of ticks is ever added.
 */
package timer

import android.os.Handler
import android.os.Looper
import rs.core.event.EventSignal

/** Dispatches itself on event every interval milliseconds, on the main thread, while started. */
class Ticker(private val interval: Long) {
    val event = EventSignal()
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            // The next tick is posted before listeners run, so a listener that calls stop()
            // removes that posted tick and the chain ends there.
            handler.postDelayed(this, interval)
            event.dispatch(this@Ticker)
        }
    }

    fun start() {
        if (running) return
        running = true
        handler.postDelayed(tick, interval)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
