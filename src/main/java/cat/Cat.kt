/*
 * Declares the cat spine actor; setPrimary changes its primary flag.
 */
package cat

import spine.SpineActor
import stage.Arena

class Cat(arena: Arena) : SpineActor(arena, "cat") {
    /** The first cat; a second one is not primary. */
    var isMain = true

    fun setPrimary(value: Boolean) {
        isMain = value
    }
}
