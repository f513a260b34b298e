/*
 * Declares two named SpineActor subclasses and an empty Part subclass.
 */
package holiday

import spine.SpineActor
import stage.Arena
import stage.Part

class Santa(arena: Arena) : SpineActor(arena, "santa")

class Moroz(arena: Arena) : SpineActor(arena, "moroz")

class FireworksPart : Part()
