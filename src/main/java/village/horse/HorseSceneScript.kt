/*
 * An ActorScript named "horse_scene" whose getters all read through getActor() to reach the arena,
 * landscape, context and creature. options holds numeric flags that hasOption tests. isStarted
 * stays true after the scene finishes. Two VillageArena extensions expose grandpa and a
 * SpineLoader for the arena.
 */
package village.horse

import app.scenario.VillageArena
import behavior.ActorScript
import land.VillageLand
import spine.SpineLoader

/** A scene the horse plays in the village, taking it from its own life while it runs. */
open class HorseSceneScript : ActorScript("horse_scene") {
    private var followsDirection = false
    /** The scene's options by number; 1: start at the screen's edge. */
    val options = mutableSetOf<Int>()

    fun setFollowsDirection(value: Boolean) {
        followsDirection = value
    }

    fun hasOption(option: Int) = option in options

    fun isStarted() = isRunning || isFinished

    /**
     * The cast throws ClassCastException if the actor's arena is not a VillageArena.
     */
    fun getVillage() = getActor().arena() as VillageArena

    fun getView() = getActor().landscape

    fun getLandscapeView() = getActor().landscapeView

    fun getLandscapeContext() = getActor().context

    fun getSeasonId() = getLandscapeContext().dayModel().seasonId()

    fun getContainer() = getActor().arena.contentContainer()

    fun getHorseSpineActor() = getCreature()

    fun getTravelDirection() = getActor().direction

    /** The zone the horse travels along. */
    fun getRoute() = getActor().zone ?: VillageLand.Zone.ROAD

    /** A cancelled scene puts the horse back home. */
    fun handleCancel() {
        // Cancelling only moves the creature into the home's zone and changes nothing else about
        // it.
        getCreature().setZone(VillageLand.getHome().getZone())
    }
}

fun VillageArena.getGrandpa() = grandpa

/**
 * A new SpineLoader is built on every call.
 */
fun VillageArena.getSpineLoader() = SpineLoader(this)
