/*
 * Turns a numeric reading into display text and accepts only the temperature kind.
 */
package units

import kotlin.math.roundToInt

/** Formats measured values in the user's units: Celsius. */
object UnitFormatter {
    /** The value of the given kind ("temperature"), rounded, with its unit when withUnit. */
    fun format(kind: String, value: Float, withUnit: Boolean): String {
        // Any other kind makes check throw IllegalStateException.
        check(kind == "temperature") { "unknown unit kind $kind" }
        // roundToInt rounds halves up, so 21.5f with the unit gives "22°C" and without it gives
        // "22°". A NaN value makes roundToInt throw.
        return value.roundToInt().toString() + if (withUnit) "°C" else "°"
    }
}
