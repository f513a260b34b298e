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
}
