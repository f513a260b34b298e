/*
 * Provides one shared background executor for off-main-thread work.
 */
package yo.host.worker

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Executors for work off the main thread. */
object WorkerExecutors {
    /**
     * A single daemon thread runs tasks one at a time in submission order and does not keep the
     * process alive.
     */
    private val background = Executors.newSingleThreadExecutor { Thread(it, "background").apply { isDaemon = true } }

    fun background(): Executor = background
}
