/*
 * A rectangle that can be changed, with copy helpers; setTo(Rectangle) and assign do the same
 * copy.
 */
package geom

/** An axis-aligned rectangle: its top-left corner and size. */
class Rectangle(var x: Float = 0f, var y: Float = 0f, var width: Float = 0f, var height: Float = 0f) {
    val right: Float get() = x + width
    val bottom: Float get() = y + height

    fun setTo(x: Float, y: Float, width: Float, height: Float) {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
    }

    fun assign(r: Rectangle) = setTo(r.x, r.y, r.width, r.height)

    fun setTo(r: Rectangle) = assign(r)

    @JvmName("assignX")
    fun setX(value: Float) {
        x = value
    }

    /**
     * Half-open: the left and top edges are inside and the right and bottom are not. Example: (0,
     * 0, 10, 10) contains (0, 0) but not (10, 5).
     */
    fun contains(px: Float, py: Float) = px >= x && px < right && py >= y && py < bottom
}
