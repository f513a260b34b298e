// Stand-in for the maker's core library (rs.core), which no registry serves: logging.
package rs.core

object MpLogger {
    /** Debug build: more logging and shorter timeouts. Off in this build. */
    @JvmField
    var rd = false
}

/** Logs a debug line, its parts joined by spaces. */
fun p(vararg parts: Any?) {
    println(parts.joinToString(" "))
}

/** Logs an informational line, its parts joined by spaces. */
fun log(vararg parts: Any?) {
    println(parts.joinToString(" "))
}

/** Reports an error that the program goes on after. */
fun severe(message: String) {
    System.err.println("SEVERE: $message")
}
