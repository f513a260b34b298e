/*
 * Two spine actors of an arena, differing only in the name each passes to SpineActor.
 */
package witch

import spine.SpineActor
import stage.Arena

class Witch(arena: Arena) : SpineActor(arena, "witch")

class Yaga(arena: Arena) : SpineActor(arena, "yaga")
