/*
 * A Container that adds body as a child at construction and stores host.
 */
package yo.lib.mp.gl.landscape.actor

import rs.lib.mp.gl.actor.ActorContainer
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.DisplayObject

/** An actor of a landscape, living in [host] and drawn by [body]. */
open class LandscapeActor(val host: ActorContainer, val body: DisplayObject) : Container() {
    init {
        // The body is added as soon as the actor is built, so the actor always draws it.
        addChild(body)
    }
}
