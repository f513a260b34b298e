package log

import rs.core.severe

object Logger {
    /** Reports an error the program goes on after. */
    fun error(e: Throwable) {
        severe(e.message ?: e.toString())
    }
}
