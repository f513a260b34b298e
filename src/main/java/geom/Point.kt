/*
 * Stores x and y in a float array, and toArray returns that same array, not a copy.
 */
package geom

class Point(x: Float = 0f, y: Float = 0f) {
    val values = floatArrayOf(x, y)

    fun toArray() = values
}
