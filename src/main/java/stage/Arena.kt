/*
 * attach sets the landscape, runs doInit on the first attach only and adds the view. It then hooks
 * tick to the stage's frames, attaches the parts and calls doAfterAttach. detach undoes these
 * steps in turn, appear and disappear only flip visibility, and dispose detaches first if needed.
 * tick does nothing until setAnimated(true).
 */
package stage

import assets.AssetLoader
import audio.SoundContext
import landscape.Landscape
import landscape.LandscapeView
import rs.core.event.EventListener
import rs.lib.mp.RsEngine
import rs.lib.mp.gl.Renderer
import rs.lib.mp.gl.actor.ActorContainer
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.spine.RsSpineManager
import sound.SoundPlayer
import spine.SpineActor
import yo.lib.mp.model.landscape.LandscapeInfoDelta

/**
 * The scene of a landscape: its parts and actors. A landscape attaches it (the first attach
 * initializes it), shows and hides it, detaches and disposes it; the hooks follow these steps.
 */
abstract class Arena {
    abstract val soundPlayer: SoundPlayer
    abstract val soundContext: SoundContext
    /**
     * Built by createView on first use; container casts it, so createView must return an
     * ActorContainer.
     */
    val view: DisplayObject by lazy { createView() }
    val container: ActorContainer
        get() = view as ActorContainer
    lateinit var landscape: Landscape
    val landscapeView: LandscapeView
        get() = landscape.view
    val renderer = Renderer("main")
    val engine = RsEngine()
    val assetLoader = AssetLoader()
    /**
     * Must be set before any SpineActor of this arena creates its load task.
     */
    lateinit var spineManager: RsSpineManager
    val config = Config()
    val ambientSounds = AmbientSounds()
    var id = ""
    var isAttached = false
        private set
    var isDisposed = false
        private set
    private var isVisible = true
    private var isInitialized = false
    private var animated = false
    private val partList = mutableListOf<Part>()
    /** The actors living their own script; ticked in or out of the container. */
    val scriptedActors = mutableSetOf<SpineActor>()
    val parts: List<Part>
        get() = partList
    /**
     * The same listener object is added on attach and removed on detach.
     */
    private val frameListener = EventListener<Int> { tick(it) }

    fun isActive() = isAttached && isVisible

    fun add(part: Part) {
        part.arena = this
        partList.add(part)
    }

    fun setAnimated(value: Boolean) {
        animated = value
    }

    fun contentContainer() = container

    /** Advances the parts and the actors' own scripts by [dt] ms while animated; the stage's frames call it while attached. */
    fun tick(dt: Int) {
        if (!animated) return
        // The parts are copied first, so a tick may add parts. Then each SpineActor in the
        // container or in scriptedActors ticks once, and distinct keeps an actor found in both
        // from ticking twice.
        partList.toList().forEach { it.tick(dt) }
        (container.children.filterIsInstance<SpineActor>() + scriptedActors).distinct().forEach { it.tick(dt) }
    }

    fun attach(landscape: Landscape) {
        this.landscape = landscape
        isAttached = true
        // A later attach after detach skips doInit.
        if (!isInitialized) {
            isInitialized = true
            doInit()
        }
        landscape.addChild(view)
        // Without a stage the arena gets no frames and does not tick on its own.
        landscape.stage?.onTick?.add(frameListener)
        partList.toList().forEach { it.attach() }
        doAfterAttach()
    }

    fun appear() {
        isVisible = true
        doAppear()
    }

    fun disappear() {
        isVisible = false
        doDisappear()
    }

    fun detach() {
        landscape.stage?.onTick?.remove(frameListener)
        partList.toList().forEach { it.detach() }
        doDetach()
        // The view is removed after the hooks, so doDetach still finds it in the landscape.
        view.removeFromParent()
        isAttached = false
    }

    fun dispose() {
        // Disposing an attached arena runs the full detach first.
        if (isAttached) detach()
        doDispose()
        isDisposed = true
    }

    abstract fun createView(): DisplayObject

    open fun onLocationChange(delta: LandscapeInfoDelta) {
    }

    open fun onRealChange(isReal: Boolean) {
    }

    open fun onCommand(command: String?): Boolean = false

    protected open fun doInit() {
    }

    protected open fun doAfterAttach() {
    }

    protected open fun doAppear() {
    }

    protected open fun doDisappear() {
    }

    protected open fun doDetach() {
    }

    /** Disposes and removes the parts. */
    protected open fun doDispose() {
        // Part.dispose also clears each part's arena reference.
        partList.forEach { it.dispose() }
        partList.clear()
    }

    class Config {
        val featureFlag = FeatureFlag()
    }

    class FeatureFlag {
        var on = false

        fun isEnabled() = on
    }
}
