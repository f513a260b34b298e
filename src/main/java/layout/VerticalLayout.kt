/*
 * Places visible children in a column, gap pixels apart, and sizes the container to fit.
 */
package layout

import highlight.Control
import rs.lib.mp.ui.Layout

/** Puts the visible children in a column, gap pixels apart, and sizes the container to them. */
class VerticalLayout : Layout {
    private var gap = 0f

    fun setGap(value: Int) {
        gap = value.toFloat()
    }

    override fun apply(container: Control) {
        var y = 0f
        var width = 0f
        // Invisible children keep their positions and take up no space.
        for (child in container.children.filter { it.visible }) {
            child.x = 0f
            child.y = y
            y += child.height * child.scaleY + gap
            width = maxOf(width, child.width * child.scaleX)
        }
        // For example, heights 20 and 30 with gap 5 give y values 0 and 25 and a height of 50,
        // with the trailing gap removed. With no visible children the size is 0 by 0.
        container.setSize(width, maxOf(0f, y - gap))
    }
}
