/*
 * Scene part that owns one House and one Kennel: doInit creates them, a composite preload task
 * loads both, attach adds them to the arena's content container, and detach and destroy remove and
 * dispose them. On attach the kennel takes the house's world position, just deeper in Z, with its
 * pseudo depth taken from the kennel spawn offset. doInit must run before the other hooks, since
 * they use the lateinit actors.
 */
package village

import coords.Offset
import decor.DecorPart
import geom.Point
import geom.Point3d
import houses.HousePart
import app.scenario.VillageArena
import nativeland.VillageLandscape
import rs.core.task.CompositeTask
import rs.core.task.Task

class VillageScene(actorViewportScale: Float) : HousePart("house", actorViewportScale) {

    val villageArena: VillageArena
        get() = (ownerLandscape() as VillageLandscape).villageArena()

    lateinit var house: House
    lateinit var kennel: Kennel

    override fun doAttach() {
        super.doAttach()

        container().getChildByNameOrNull("door")?.let {
            container().removeChild(it)
        }

        villageArena.contentContainer().addChild(house)
        house.setWorldPositionXZ(Point(-198f, 1220f))
        villageArena.contentContainer().addChild(kennel)
        // The kennel sits 0.1 deeper than the house in world Z, and its pseudoZ becomes 1300 + 1 =
        // 1301 from the spawn offset's second value.
        kennel.setWorldPosition(Point3d(house.worldX, house.worldY, house.worldZ + 0.1f))
        kennel.pseudoZ = Kennel.spawnOffset.toArray()[1] + 1f
    }

    override fun doPreloadFinished(preloadTask: Task) {
        preloadTask.isSuccess
    }

    override fun doCreatePreloadTask(): Task {
        val task = CompositeTask()
        // addOrNot receives each actor's load task, and both feed one composite so preloading
        // covers house and kennel together.
        task.addOrNot(house.createLoadTask())
        task.addOrNot(kennel.createLoadTask())
        return task
    }

    override fun doDetach() {
        super.doDetach()

        house.removeFromParent()
        kennel.removeFromParent()
    }

    override fun doDestroy() {
        super.doDestroy()

        house.dispose()
        kennel.dispose()
    }

    override fun doInit() {
        super.doInit()

        house = House(villageArena)
        kennel = Kennel(villageArena)
        val decor = DecorPart(view())
        decor.setOffsetX(51f)
        decor.setOffsetY(12f)
        addPart(decor)
    }

    companion object {
        val spawnOffset = Offset(-500f, 64f)
    }
}
