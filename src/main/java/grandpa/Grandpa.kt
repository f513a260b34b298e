/*
 * Declares the grandpa spine actor, overriding its states with three names.
 */
package grandpa

import spine.SpineActor
import stage.Arena

class Grandpa(arena: Arena) : SpineActor(arena, "grandpa") {
    override val states = setOf("stick", "sugar", "sausage")
}
