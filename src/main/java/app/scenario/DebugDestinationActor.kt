/*
 * Landscape actor on the landscape's actor host, drawn as a half-transparent Graphics of size 5
 * and named debugDestination.
 */
package app.scenario

import landscape.Landscape
import rs.lib.mp.pixi.Graphics
import yo.lib.mp.gl.landscape.actor.LandscapeActor

class DebugDestinationActor(landscape: Landscape) : LandscapeActor(
    landscape.actorHost,
    Graphics().apply {
        setColor(0x00004E8C)
        setAlpha(0.5f)
        setSize(5f)
    },
) {
    init {
        name = "debugDestination"
    }
}
