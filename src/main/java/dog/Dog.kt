/*
 * Declares the dog spine actor.
 */
package dog

import spine.SpineActor
import stage.Arena

class Dog(arena: Arena) : SpineActor(arena, "dog")
