/*
 * Maps an action id to the scenario action tree that the village arena runs.
 */
package app.scenario

import grandpa.Grandpa
import items.ActionFactory
import items.StickFactory
import items.SugarFactory
import script.LandscapeActionBase
import village.horse.HorseCartScript

/**
 * Builds the scenario of an action id for grandpa: he takes the state the action names, is given
 * its item and keeps it until he leaves the state or [DELAY] ms pass. "cart" is the horse's cart ride.
 */
class ScenarioBuilder(private val arena: VillageArena) {
    companion object {
        /**
         * In milliseconds; passed unchanged to each item action.
         */
        const val DELAY = 10_000
    }

    val grandpaActor: Grandpa
        get() = arena.grandpa

    fun build(id: String): LandscapeActionBase? {
        // The root carries the id itself; its children are added state step first, then item step.
        val root = LandscapeActionBase(id)
        when (id) {
            "stick" -> {
                root.addChild(Stick2Action(id))
                root.addChild(StickAction(DELAY, StickFactory(), this, id))
            }
            "sugar" -> {
                root.addChild(Sugar2Action(id))
                root.addChild(SugarAction(SugarFactory(), DELAY, this, id))
            }
            "sausage" -> {
                root.addChild(CheckStateAction(id))
                root.addChild(SausageAction(ActionFactory(id), DELAY, this, id))
            }
            "cart" -> return HorseCartScript().apply {
                actor = arena.horse
                refreshSeason()
            }
            else -> return null
        }
        // Only the root gets grandpa as its actor; the children are not assigned one here.
        root.actor = grandpaActor
        return root
    }
}
