package actors

/** The arena, one class with stage.Arena. */
typealias Arena = stage.Arena

/** An actor of the arena, drawn by a spine skeleton. */
typealias ArenaActor = spine.SpineActor
