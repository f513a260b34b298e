/*
 * Declares the cow spine actor.
 */
package cow

import spine.SpineActor
import stage.Arena

class Cow(arena: Arena) : SpineActor(arena, "cow")
