/*
 * Formats a float with a US-locale pattern, and reads the wall clock in milliseconds.
 */
package base

import java.util.Locale

object Util {
    fun formatNumber(value: Float, format: String): String = String.format(Locale.US, format, value)

    fun now(): Long = System.currentTimeMillis()
}
