/*
 * A Control that exposes the landscape controller it was built with. requestLayout and update both
 * just invalidate, so either call has the same effect.
 */
package view

import highlight.Control
import landscape.LandscapeController

/** A screen of the window, over the landscape its controller holds. */
open class Screen(private val landscapeController: LandscapeController) : Control() {
    fun getLandscapeController() = landscapeController

    /** Lays the screen out on the next validation. */
    fun requestLayout() = invalidate()

    /** Shows the current state again, e.g. after a licence change. */
    fun update() = invalidate()
}
