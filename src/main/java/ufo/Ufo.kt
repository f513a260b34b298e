/*
 * Declares the Ufo actor, a SpineActor in the given arena that passes the name "ufo".
 */
package ufo

import spine.SpineActor
import stage.Arena

class Ufo(arena: Arena) : SpineActor(arena, "ufo")
