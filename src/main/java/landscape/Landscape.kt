package landscape

import landscapecontext.LandscapeContext
import rs.lib.mp.gl.actor.ActorContainer
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.TextureAtlas
import time.TimeUtil
import yo.lib.mp.model.landscape.LandscapeInfo

/** A landscape on screen: its info, context, view, actions UI and the time it was last hidden. */
open class Landscape : Container() {
    var info: LandscapeInfo? = null
    val actorHost = ActorContainer()
    val context = LandscapeContext()
    val view = LandscapeView()
    val ui = LandscapeUi()
    val onActionsChange = ChangeSignal()
    private val atlas = TextureAtlas()
    var hideTime = TimeUtil.UNDEFINED
    var viewportWidth = 0f
    var viewportHeight = 0f
    /** Set once attached; isDisposed once disposed. */
    var isInitialised = false
    var isDisposed = false
    val projector: Perspective
        get() = view.perspective

    fun requireInfo(): LandscapeInfo = checkNotNull(info) { "landscape has no info" }

    fun requireParent(): Container = checkNotNull(parent) { "landscape has no parent" }

    fun getAtlas() = atlas

    /** Runs the action "category/id"; false when the landscape has no such action. */
    open fun performAction(path: String): Boolean = false
}

/** The landscape's actions UI; invalidate() asks for a redraw. */
class LandscapeUi {
    var isInvalid = false

    fun invalidate() {
        isInvalid = true
    }
}
