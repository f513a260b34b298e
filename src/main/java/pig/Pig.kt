/*
 * Declares a SpineActor subclass that passes the name "pig".
 */
package pig

import spine.SpineActor
import stage.Arena

class Pig(arena: Arena) : SpineActor(arena, "pig")
