package horse

import spine.SpineActor
import stage.Arena

class Horse(arena: Arena) : SpineActor(arena, "horse")
