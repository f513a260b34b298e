/*
 * Sends errors to the log or to crash reports and attaches values to those reports.
 */
package log

import crash.CrashReporter
import rs.core.severe

object Logger {
    /** Reports an error the program goes on after. */
    fun error(e: Throwable) {
        // A throwable with no message is logged through its toString().
        severe(e.message ?: e.toString())
    }

    /** Sets a value that crash reports carry. */
    fun setInt(key: String, value: Int) = CrashReporter.setParam(key, value.toString())

    fun report(e: Throwable) = CrashReporter.logException(e)
}
