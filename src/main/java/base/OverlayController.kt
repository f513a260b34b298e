/*
 * Keeps a stack of overlay objects; back detaches the newest one and returns false only when the
 * stack is empty.
 */
package base

import rs.lib.mp.pixi.DisplayObject

/** The overlays open over the window, last opened on top; back closes the top one. */
class OverlayController {
    val overlays = ArrayList<DisplayObject>()

    fun onBackPressed(): Boolean {
        val overlay = overlays.removeLastOrNull() ?: return false
        overlay.removeFromParent()
        return true
    }
}
