/*
 * A base landscape on screen. It is a container that holds the catalogue info, the context, the
 * view with its camera, and an actions UI tied to a shared change signal. Subclasses override
 * performAction, show and hide, and the viewport size follows whatever stage the landscape sits
 * on.
 */
package landscape

import landscapecontext.LandscapeContext
import rs.lib.mp.gl.actor.ActorContainer
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.TextureAtlas
import time.TimeUtil
import yo.lib.mp.model.landscape.LandscapeInfo

/**
 * A landscape on screen: its info, context, view, actions UI and the time it was last hidden. Its
 * viewport is the size of the stage it is on.
 */
open class Landscape : Container() {
    var info: LandscapeInfo? = null
    val actorHost = ActorContainer()
    val context = LandscapeContext()
    val view = LandscapeView()
    val onActionsChange = ChangeSignal()
    /**
     * The UI shares onActionsChange, so ui.invalidate() reaches every listener added to that
     * signal.
     */
    val ui = LandscapeUi(onActionsChange)
    private val atlas = TextureAtlas()
    /**
     * Stays UNDEFINED until a subclass records a hide time.
     */
    var hideTime = TimeUtil.UNDEFINED
    /**
     * Both viewport sizes are 0 while the landscape is not on a stage.
     */
    val viewportWidth get() = stage?.width ?: 0f
    val viewportHeight get() = stage?.height ?: 0f
    /** Set once attached; isDisposed once disposed. */
    var isInitialised = false
    var isDisposed = false
    val projector: Perspective
        get() = view.perspective

    /**
     * Throws IllegalStateException when info is null, instead of returning null.
     */
    fun requireInfo(): LandscapeInfo = checkNotNull(info) { "landscape has no info" }

    fun requireParent(): Container = checkNotNull(parent) { "landscape has no parent" }

    fun getAtlas() = atlas

    /** Runs the action "category/id"; false when the landscape has no such action. */
    open fun performAction(path: String): Boolean = false

    /** Shown again after hide(). */
    open fun show() {
    }

    /** Hidden while its window is paused. */
    open fun hide() {
    }
}

/** The landscape's actions UI; invalidate() redraws it: the actions' availability has changed. */
class LandscapeUi(private val onActionsChange: ChangeSignal) {
    fun invalidate() = onActionsChange.dispatch()
}
