/*
 * Keeps three channel multipliers, each starting at 1, which setMultipliers overwrites in red,
 * green, blue order.
 */
package colors

/** Multipliers of the red, green and blue channels. */
class ColorTransform {
    val multipliers = floatArrayOf(1f, 1f, 1f)

    fun setMultipliers(red: Float, green: Float, blue: Float) {
        multipliers[0] = red
        multipliers[1] = green
        multipliers[2] = blue
    }
}

/** A transform that leaves colours as they are. */
fun createColorTransform() = ColorTransform()
