/*
 * Declares the grandma spine actor.
 */
package grandma

import spine.SpineActor
import stage.Arena

class Grandma(arena: Arena) : SpineActor(arena, "grandma")
