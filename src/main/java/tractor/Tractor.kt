/*
 * Declares the Tractor actor, a SpineActor in the given arena that passes the name "tractor".
 */
package tractor

import spine.SpineActor
import stage.Arena

class Tractor(arena: Arena) : SpineActor(arena, "tractor")
