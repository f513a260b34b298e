// Plain stand-in for the maker's engine, which no registry serves: the container of actors
// (real state, no drawing).
package rs.lib.mp.gl.actor

import geom.Rectangle
import rs.core.event.EventDispatcher
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.RsMotionEvent

class ActorContainer : Container() {
    val onMotion = EventDispatcher<RsMotionEvent>()
    var touchable = false
    var hitArea: Rectangle? = null

    fun setInteractive(value: Boolean) {
        touchable = value
    }

    fun setHitRect(rect: Rectangle) {
        hitArea = rect
    }

    /** Removes and disposes every child. */
    fun disposeChildren() {
        for (child in children.toList()) {
            removeChild(child)
            child.dispose()
        }
    }
}
