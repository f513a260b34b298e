/*
 * Collects crash parameters and exceptions in memory. A repeated key overwrites the old value.
 * report is the same as logException, which also passes the exception to severe.
 */
package crash

import rs.core.severe

/** Keeps the parameters and the exceptions that a crash report would carry; it sends nothing. */
object CrashReporter {
    val params = HashMap<String, String>()
    val exceptions = ArrayList<Throwable>()

    fun setParam(key: String, value: String) {
        params[key] = value
    }

    fun logException(e: Throwable) {
        exceptions.add(e)
        severe("CrashReporter: $e")
    }

    fun report(e: Throwable) = logException(e)
}
