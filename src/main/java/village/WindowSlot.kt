/*
 * Switches a room window's attachment by lighting and hit-tests against its slot. applySlot sets
 * the attachment named slotName plus "_night" or "_day" on the house's spine object. containsPoint
 * maps the global point into the house's local space and tests the slot bounds there, and onTouch
 * reuses that test.
 */
package village

import geom.Point
import rs.lib.mp.pixi.InteractionEvent

/**
 * A window of a room: it shows its night frame while the room is lit and its day frame
 * otherwise, and claims the points and taps within its slot's bounds.
 */
class WindowSlot(slotName: String) : RoomPart(slotName) {

    override fun applySlot() {
        // For example, slot "w1" in a lit room gets the attachment "w1_night".
        house.spineObject().setAttachment(slotName, slotName + if (room.environment.isLit) "_night" else "_day")
    }

    override fun containsPoint(pGlobal: Point): Boolean {
        val bounds = house.spineObject().slotBounds[slotName] ?: return false
        // Bounds are in the house's local coordinates, so the point is converted first, and
        // values[0] and values[1] are its x and y. A slot that has no bounds never claims a point.
        val local = house.globalToLocal(pGlobal, Point())
        return bounds.contains(local.values[0], local.values[1])
    }

    override fun onTouch(e: InteractionEvent) = containsPoint(Point(e.globalX, e.globalY))
}
