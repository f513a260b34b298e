/*
 * Declares the dragon spine actor.
 */
package dragon

import spine.SpineActor
import stage.Arena

class Dragon(arena: Arena) : SpineActor(arena, "dragon")
