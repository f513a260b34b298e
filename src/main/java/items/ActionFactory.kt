/*
 * A factory holds an item name, and its inner ItemScript puts that name on whatever actor it runs
 * on.
 */
package items

import stage.Actor

/** Makes the scripts that hand the item [item] to an actor. */
open class ActionFactory(val item: String) {
    inner class ItemScript {
        fun run(actor: Actor) {
            actor.item = item
        }
    }
}

class StickFactory : ActionFactory("stick")

class SugarFactory : ActionFactory("sugar")
