// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: the stage.
package rs.lib.mp.pixi

import geom.Rectangle
import highlight.ControlManager
import rs.core.event.EventDispatcher
import rs.lib.mp.ui.Panel
import time.Clock

/**
 * The root of a display list. It is its own stage, becomes the stage of the engine thread it is
 * made on, and owns the manager of its controls.
 */
class Stage : Container() {
    val uiScheme: ControlManager by lazy { ControlManager(this) }

    /** A paused stage does not advance its clock. */
    private var paused = false

    fun isPaused() = paused

    fun setPaused(value: Boolean) {
        paused = value
    }

    /** Dispatched on each frame with the ms elapsed since the last one. */
    val onTick = EventDispatcher<Int>()

    /** Advances the stage by a frame of dt ms, unless it is paused. */
    fun tick(dt: Int) {
        if (!paused) onTick.dispatch(dt)
    }

    /** A tap at a point of the stage goes to the topmost visible panel under it that listens for taps. */
    fun tap(x: Float, y: Float): Boolean {
        val target = findTapTarget(this, x, y) ?: return false
        target.onTap.dispatch()
        return true
    }

    private fun findTapTarget(o: DisplayObject, x: Float, y: Float): Panel? {
        if (!o.visible) return null
        (o as? Container)?.children?.asReversed()?.forEach { child -> findTapTarget(child, x, y)?.let { return it } }
        if (o !is Panel || o.onTap.isEmpty()) return null
        val bounds = Rectangle()
        o.rectLocalToGlobal(Rectangle(0f, 0f, o.width, o.height), bounds)
        return if (bounds.contains(x, y)) o else null
    }

    /** The screen's metrics: its density, from the theme. */
    fun getDisplayMetrics() = uiScheme.getThemeInfo()

    init {
        stage = this
        Clock.thread()?.stage = this
    }
}
