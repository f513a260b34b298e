// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: the stage.
package rs.lib.mp.pixi

import highlight.ControlManager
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

    /** The screen's metrics: its density, from the theme. */
    fun getDisplayMetrics() = uiScheme.getThemeInfo()

    init {
        stage = this
        Clock.thread()?.stage = this
    }
}
