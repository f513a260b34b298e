/*
 * Groups a room's light environment with the parts drawn from it: refreshChildren wires the
 * environment to the house's landscape context and attaches the parts, while detachChildren
 * disposes the environment and detaches them.
 */
package village

import landscape.RoomEnvironment

class RoomLayout(val house: House, val roomType: Int) {
    val environment = RoomEnvironment()
    val children = ArrayList<RoomPart>()

    fun addChild(child: RoomPart) {
        // Sets the back reference before storing, since parts read room in attach and
        // refreshSlotColor.
        child.room = this
        children.add(child)
    }

    fun detachChildren() {
        environment.dispose()
        children.forEach { it.detach() }
    }

    fun refreshChildren() {
        environment.setContext(house.landscape.context)
        environment.start()
        children.forEach { it.attach() }
    }

    companion object {
        fun createRoom(house: House): RoomLayout {
            val room = RoomLayout(house, 1)
            room.environment.setRandomSwitch(0.6f, 1500000L);

            return room
        }
    }
}
