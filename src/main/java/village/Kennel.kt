/*
 * Kennel actor that shares the house atlas but loads its own skeleton and takes no taps. Its skin
 * comes from the house's createSeasonSkin, which gives kennels the plain season skin, and is
 * rebuilt on every day or culture change while loaded. The companion creates a bench or large bed
 * spot by kind, and both spots run KennelSpotAction.
 */
package village

import action.ActionEvent
import actors.Arena
import actors.ArenaActor
import actors.ArenaSpot
import geom.Point
import landscapecontext.CultureController
import app.scenario.VillageArena
import scripts.KennelSpotAction
import seating.Seat

class Kennel(arena: Arena) : ArenaActor(arena) {

    val villageArena: VillageArena
        get() = arena() as VillageArena

    init {
        setName("kennel")
        setDirectory("animation")
        setAtlasName("house")
        setSkeletonName("house")
        setSkeletonFiles(arrayOf("kennel.skel"))
        setInteractive(false)
        setScale(0.78124994f)
    }

    private fun onCultureChange(e: CultureController) {
        layoutKennel()
    }

    private fun onDayChange() {
        layoutKennel()
    }

    private fun layoutKennel() {
        // Reaches the house through the arena, so the house must exist before the kennel loads or
        // changes skin.
        setSkin(villageArena.house.house.createSeasonSkin(this))
        bounds.assign(skeletonBounds())
    }

    override fun doDispose() {
        // Listeners are removed only when doLoaded added them.
        if (isLoaded) {
            landscape.context.dayModel().onDayChange.removeListener(::onDayChange)
            landscape.context.cultureController().changeSignal().unsubscribe(::onCultureChange)
        }
    }

    override fun doLoaded() {
        visible = true
        layoutKennel()
        landscape.context.dayModel().onDayChange.addListener(::onDayChange)
        landscape.context.cultureController().changeSignal().subscribe(::onCultureChange)
    }

    companion object {
        val spawnOffset = Point(-500f, 1300f)

        /**
         * Kind 2 gives the large bed; any other value gives the bench.
         */
        fun createBed(kind: Int): ArenaSpot {
            return if (kind == 2) {
                KennelBedLarge()
            } else {
                KennelBench()
            }
        }
    }

    class KennelBench : ArenaSpot(-450f, Seat.Type.BENCH) {
        init {
            setNumber(1)
            setEnabled(true)
        }

        override fun createAction(): ActionEvent {
            return KennelSpotAction()
        }
    }

    /**
     * Its second constructor value is spawnOffset's second component, 1300 for Point(-500, 1300).
     */
    class KennelBedLarge : ArenaSpot(-600f, spawnOffset.toArray()[1]) {
        init {
            setNumber(2)
            setEnabled(true)
        }

        override fun createAction(): ActionEvent {
            return KennelSpotAction()
        }
    }
}
