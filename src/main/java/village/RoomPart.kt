/*
 * Base for a house slot that redraws when its room's environment changes: attach registers a
 * listener and redraws at once, and detach removes it. Each redraw runs the subclass's applySlot
 * and then tints the slot with the house light color while the room is lit.
 */
package village

import geom.Point
import rs.core.event.EventListener
import rs.lib.mp.pixi.InteractionEvent

abstract class RoomPart(val slotName: String) {
    val house get() = room.house
    /**
     * Must be set by RoomLayout.addChild before house, attach, detach or any redraw is used,
     * otherwise lateinit access throws.
     */
    lateinit var room: RoomLayout

    private val redrawListener = object: EventListener<Any?> {
        override fun onEvent(e: Any?) {
            update()
        }
    }

    private fun update() {
        applySlot()
        refreshSlotColor()
    }

    protected abstract fun applySlot()

    protected open fun onAttach() {

    }

    protected open fun onDetach() {

    }

    protected open fun onTouch(e: InteractionEvent) : Boolean {
        return false
    }

    // Stops following the room's light changes.
    fun detach() {
        room.environment.onChange.remove(redrawListener)
        onDetach()
    }

    // Follows the room's light changes and redraws the slot right away.
    fun attach() {
        room.environment.onChange.add(redrawListener)
        update()
        onAttach()
    }

    fun handleTap(e: InteractionEvent) : Boolean {
        return onTouch(e)
    }

    open fun containsPoint(pGlobal: Point) : Boolean {
        return false
    }

    fun refreshSlotColor() {
        house.spineObject().setSlotColorTransform(slotName, if (room.environment.isLit) house.lightColor else null)
    }
}
