/*
 * A part tied to a container, with an offset that starts at zero and whose axes setOffsetX and
 * setOffsetY change separately.
 */
package decor

import coords.Offset
import rs.lib.mp.pixi.Container
import stage.Part

/** Decorations drawn in [view], placed at an offset. */
class DecorPart(val view: Container) : Part() {
    val offset = Offset(0f, 0f)

    fun setOffsetX(value: Float) {
        offset.x = value
    }

    fun setOffsetY(value: Float) {
        offset.y = value
    }
}
