/*
 * The arena creates these actors and ticks them. createLoadTask loads the skeleton and, on
 * success, sets isLoaded and calls doLoaded. runScript starts the actor's own script and registers
 * the actor in arena.scriptedActors, so the arena keeps ticking it. Each tick moves the actor
 * while its moving flag is on and no running scene holds it, turns it at the screen's edge, then
 * ticks the script. The JvmName setters give Java callers plain set methods beside the Kotlin
 * properties.
 */
package spine

import colors.createColorTransform
import gait.GaitSpec
import geom.Direction
import geom.Point
import geom.Point3d
import geom.Rectangle
import land.VillageLand
import landscapecontext.updateLightTransform
import rs.core.task.Task
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.pixi.TraceLine
import rs.lib.mp.spine.CppSpineCompositeSkin
import rs.lib.mp.spine.SpineObject
import script.LandscapeActionBase
import stage.Actor
import stage.Arena

/**
 * An actor drawn by the spine skeleton [skeletonName]; it is named after its skeleton. It stands
 * at worldX, worldY, worldZ of the arena, walks in gaits, runs its own script and, once its
 * skeleton is loaded (isLoaded), calls doLoaded.
 */
open class SpineActor(arena: Arena, skeletonName: String = "") : Actor(arena) {
    var pivotSpot: TraceLine? = null
    var skeletonName = skeletonName
        private set
    var directoryName = ""
    var atlas = ""
    var skeletonPaths = emptyArray<String>()
    var touchable = false
    /**
     * The skeleton's display object; every animation, skin and slot call below goes through it.
     */
    val spineObject = SpineObject()
    val bounds = Rectangle()
    var isLoaded = false
        private set
    var worldX = 0f
    var worldY = 0f
    var worldZ = 0f
    /** The depth the actor is sorted by, when it differs from worldZ. */
    var pseudoZ = 0f
    var direction = Direction.RIGHT
    var zone: VillageLand.Zone? = null
    var offsetY = 0f
    var isIdle = false
    var lazyMode = false
    var leftStateName = ""
    /** The tint of the light on the actor, set by updateLight. */
    val light = createColorTransform()
    /**
     * Gait specs keyed by their name; setGaitName looks the current one up here.
     */
    val gaits = HashMap<String, GaitSpec>()
    var gait = "walk"
    /** The actor's own life, run from launch; ticked by the arena. */
    var script: LandscapeActionBase? = null
    /** The scene action that holds the actor now, if any. */
    var scene: LandscapeActionBase? = null
    /**
     * Only tick reads it; stopMoving turns it off and getMoving() lets callers turn it on.
     */
    private val moving = Flag()
    /**
     * Read only when a script finishes, so a later setOnDone still applies to the running script.
     */
    private var onDone: (() -> Unit)? = null

    init {
        name = skeletonName
    }

    /**
     * Arena.landscape is lateinit, so these throw until the arena has been attached.
     */
    val landscape get() = arena.landscape
    val context get() = landscape.context
    val landscapeView get() = arena.landscapeView

    fun arena() = arena

    /** Loads the skeleton; once loaded the actor is isLoaded and doLoaded runs. */
    open fun createLoadTask(): Task? = arena.spineManager.load(skeletonName).also { task ->
        task.onFinishSignal.add {
            // A load that fails, or ends after dispose, leaves isLoaded false and doLoaded
            // uncalled.
            if (task.isSuccess && !isDisposed) {
                isLoaded = true
                doLoaded()
            }
        }
    }

    protected open fun doLoaded() {
    }

    protected open fun doDispose() {
    }

    override fun dispose() {
        // The script is cancelled and the arena stops ticking the actor before the subclass hook
        // and Actor's dispose, which removes the actor from its parent.
        script?.cancel()
        arena.scriptedActors.remove(this)
        doDispose()
        super.dispose()
    }

    override fun reset() {
        script?.cancel()
        script = null
        super.reset()
    }

    /** Runs [value] as the actor's own life, in place of the one running; onDone is called when it ends. */
    fun runScript(value: LandscapeActionBase) {
        // Only one script runs per actor; the old one is cancelled before the new one starts.
        script?.cancel()
        script = value
        value.actor = this
        value.onFinishSignal.add { onDone?.invoke() }
        // A set, so a second runScript does not register the actor twice.
        arena.scriptedActors.add(this)
        value.start()
    }

    /**
     * A moving actor that no running scene holds advances within its zone: at its zone's depth, and
     * back the other way once past the screen's edge; then its script ticks.
     */
    fun tick(dt: Int) {
        // True with no scene, or with a scene that is not running.
        if (moving.getValue() && scene?.isRunning != true) {
            advance(dt.toLong())
            // With sign 1 and an edge at 900, the actor turns once worldX exceeds 900. With sign
            // -1 the edge is -900, and it turns once worldX drops below -900.
            if (Direction.sign(direction) * worldX > Direction.sign(direction) * getEdgeWorldX(direction, worldZ)) direction = Direction.opposite(direction)
        }
        script?.tick(dt)
    }

    /** Moves the actor along its direction at its gait's top speed (100 px/s without one) for [dt] ms. */
    fun advance(dt: Long) {
        // A gait with speed.max 60 and dt 500 moves 30 px; with no spec for the gait, 100 × 500 /
        // 1000 = 50 px.
        worldX += Direction.sign(direction) * (gaits[gait]?.speed?.max ?: 100f) * dt / 1000f
    }

    open fun doTap(e: InteractionEvent) {
    }

    /** True when the point (x, y) of the actor's own space lies in its bounds. */
    open fun hitTest(x: Float, y: Float) = bounds.contains(x, y)

    /** Sets the actor's light from its distance; a subclass tints its slots after this. */
    open fun updateLight() {
        // The depth relative to the camera's focal length picks the tint; the light is always
        // computed for "day".
        updateLightTransform(context, light, worldZ / landscapeView.camera().focalLength, "day")
    }

    fun applyLightToSlots(slotNames: List<String>) {
        // Every named slot gets the same light transform.
        slotNames.forEach { spineObject.setSlotColorTransform(it, light) }
    }

    /** Redraws now: the light is updated. */
    fun invalidate() {
        updateLight()
    }

    fun spineObject() = spineObject

    fun skeletonBounds() = spineObject.skeleton.bounds

    /**
     * A new Rectangle assigned from the skeleton's bounds, so changing it leaves the skeleton's
     * own bounds object alone.
     */
    fun getBoundsOfCurrentAnimation() = Rectangle().apply { assign(skeletonBounds()) }

    fun getTrackEntries() = spineObject.state.tracks

    fun setAnimation(track: Int, name: String, loop: Boolean) {
        spineObject.setAnimation(track, name, loop)
    }

    fun clearTrack(track: Int) {
        spineObject.state.clearTrack(track)
    }

    /** Plays [name] once. */
    fun playAnimation(name: String) {
        // Track 0 also carries the looping gait animation, so this replaces it.
        setAnimation(0, name, false)
    }

    fun setOnDone(callback: () -> Unit) {
        onDone = callback
    }

    fun setSkin(skin: CppSpineCompositeSkin) {
        spineObject.skeleton.skin = skin
    }

    fun setSkin2(name: String) {
        spineObject.skeleton.skin = spineObject.skeleton.findSkin(name)
    }

    /**
     * The inherited name property's setter already compiles to setName, so the JVM name is changed
     * to avoid the clash; the other JvmName setters do the same.
     */
    @JvmName("assignName")
    fun setName(value: String) {
        name = value
    }

    fun setDirectory(value: String) {
        directoryName = value
    }

    fun setAtlasName(value: String) {
        atlas = value
    }

    @JvmName("assignSkeletonName")
    fun setSkeletonName(value: String) {
        skeletonName = value
    }

    fun setSkeletonFiles(value: Array<String>) {
        skeletonPaths = value
    }

    fun setInteractive(value: Boolean) {
        touchable = value
    }

    @JvmName("assignScale")
    fun setScale(value: Float) {
        scale = value
    }

    fun setVisible(value: Boolean) {
        visible = value
    }

    fun isVisible() = visible

    @JvmName("assignWidth")
    fun setWidth(value: Float) {
        width = value
    }

    fun setShiftY(value: Float) {
        offsetY = value
    }

    fun setLeftState(value: String) {
        leftStateName = value
    }

    @JvmName("assignWorldX")
    fun setWorldX(value: Float) {
        worldX = value
    }

    @JvmName("assignWorldZ")
    fun setWorldZ(value: Float) {
        worldZ = value
    }

    fun setWorldPositionXZ(p: Point) {
        // values[0] is taken as x and values[1] as z; worldY keeps its value.
        worldX = p.values[0]
        worldZ = p.values[1]
    }

    fun setWorldPosition(p: Point3d) {
        worldX = p.x
        worldY = p.y
        worldZ = p.z
    }

    @JvmName("assignDirection")
    fun setDirection(value: Int) {
        direction = value
    }

    /** Moves the actor into [value], at the zone's depth. */
    @JvmName("assignZone")
    fun setZone(value: VillageLand.Zone) {
        zone = value
        // Only the depth changes; worldX stays.
        worldZ = value.getZ()
    }

    /**
     * The world x at which the actor stands just past the screen's edge on the side of
     * [direction], at the depth [z].
     */
    fun getEdgeWorldX(direction: Int, z: Float): Float {
        // With viewportWidth 800, z 2000 and focalLength 1000, halfWidth is 800. Bounds 50 wide at
        // scale 2 then put the edge at 900, or at -900 on the other side.
        val halfWidth = landscape.viewportWidth / 2 * z / landscapeView.camera().focalLength
        return Direction.sign(direction) * (halfWidth + bounds.width * scale)
    }

    fun isAttached() = parent != null

    /** Puts the actor back into the arena's container. */
    fun attach() {
        arena.contentContainer().addChild(this)
    }

    fun startIdle() {
        isIdle = true
    }

    fun stopIdle() {
        isIdle = false
    }

    fun isLazy() = lazyMode

    fun getBodyScale() = scale

    /** Adds the gait [spec] and walks in it. */
    fun putGait(spec: GaitSpec) {
        gaits[spec.name] = spec
        setGaitName(spec.name)
    }

    /** Walks in the gait [value], looping its animation on track 0. */
    fun setGaitName(value: String) {
        gait = value
        // Without a spec for the gait, its own name is played as the animation, e.g. "run" loops
        // "run".
        setAnimation(0, gaits[value]?.animation ?: value, true)
    }

    fun getMoving() = moving

    fun stopMoving() {
        moving.setValue(false)
    }

    /** A flag read with getValue(). */
    class Flag {
        private var on = false

        fun getValue() = on

        fun setValue(value: Boolean) {
            on = value
        }
    }
}
