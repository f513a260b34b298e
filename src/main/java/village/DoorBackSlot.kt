/*
 * Swaps the back-door slot between night and day attachments by whether its room is lit.
 */
package village

open class DoorBackSlot : RoomPart("door_back") {

    override fun applySlot() {
        val night = room.environment.isLit
        house.spineObject().setAttachment(slotName, if (night) "door_back_night" else "door_back_day")
    }

    companion object {
    }

}
