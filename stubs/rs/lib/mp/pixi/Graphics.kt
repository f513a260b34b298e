// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: shapes.
package rs.lib.mp.pixi

/** A drawn shape, filled with its color. */
open class Graphics : DisplayObject() {
    fun setSize(size: Float) = setSize(size, size)
}

/** A rectangle from (0, 0) to (width, height). */
class Rectangle : Graphics()

/** A circle centred at the origin; its width and height are its diameter. */
class Circle : Graphics() {
    var radius = 0f

    override var width: Float
        get() = radius * 2
        set(value) {
            radius = value / 2
        }

    override var height: Float
        get() = radius * 2
        set(value) {
            radius = value / 2
        }
}
