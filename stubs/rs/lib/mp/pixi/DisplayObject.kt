// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: the display list.
// It keeps real state and geometry and draws nothing.
package rs.lib.mp.pixi

import geom.Point

/**
 * A node of the display list. x and y place it in its parent; scaleX and scaleY scale it about
 * its own origin (a negative scale mirrors it); width and height are its own, unscaled size.
 */
open class DisplayObject {
    var parent: Container? = null
        internal set
    var stage: Stage? = null
        internal set
    var x = 0f
    var y = 0f
    var scaleX = 1f
    var scaleY = 1f
    open var width = 0f
    open var height = 0f
    @get:JvmName("readVisible") @set:JvmName("assignVisible") // leaves isVisible/setVisible to panels
    var visible = true
    var alpha = 1f
    var color = 0xFFFFFF
    var name: String? = null

    /** Both scales; reads scaleX. */
    var scale: Float
        get() = scaleX
        set(value) {
            scaleX = value
            scaleY = value
        }

    fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    /** Converts an x of this object's space into the stage's (the top parent's when off stage). */
    fun localToGlobalX(x: Float): Float = localToGlobal(x, true)

    /** Converts a y of this object's space into the stage's (the top parent's when off stage). */
    fun localToGlobalY(y: Float): Float = localToGlobal(y, false)

    /** Converts a point of this object's space into the stage's. */
    fun localToGlobal(local: Point) = Point(localToGlobalX(local.values[0]), localToGlobalY(local.values[1]))

    private fun localToGlobal(value: Float, horizontal: Boolean): Float {
        var v = value
        var o: DisplayObject? = this
        while (o != null) {
            v = if (horizontal) o.x + v * o.scaleX else o.y + v * o.scaleY
            o = o.parent
        }
        return v
    }

    /** Writes into out the point global of the stage's space in this object's own space. */
    fun globalToLocal(global: Point, out: Point): Point {
        var gx = global.values[0]
        var gy = global.values[1]
        for (o in generateSequence(this) { it.parent }.toList().asReversed()) {
            gx = (gx - o.x) / o.scaleX
            gy = (gy - o.y) / o.scaleY
        }
        out.values[0] = gx
        out.values[1] = gy
        return out
    }

    fun removeFromParent() {
        parent?.removeChild(this)
    }

    open fun dispose() {
    }

    /** Called once the object is on a stage, stage already set. */
    protected open fun doStageAdded() {
    }

    /** Called before the object leaves its stage, stage still set. */
    protected open fun doStageRemoved() {
    }

    internal open fun enterStage(stage: Stage) {
        this.stage = stage
        doStageAdded()
    }

    internal open fun leaveStage() {
        doStageRemoved()
        stage = null
    }
}

/** A display object with children, drawn in the order of the list. */
open class Container : DisplayObject() {
    private val childList = ArrayList<DisplayObject>()
    val children: List<DisplayObject> get() = childList

    /** Adds child last, taking it from its former parent; it joins this container's stage. */
    fun addChild(child: DisplayObject) {
        child.parent?.removeChild(child)
        childList.add(child)
        child.parent = this
        stage?.let { child.enterStage(it) }
    }

    fun removeChild(child: DisplayObject) {
        if (child.parent !== this) {
            return
        }
        if (child.stage != null) {
            child.leaveStage()
        }
        childList.remove(child)
        child.parent = null
    }

    fun getChildByNameOrNull(name: String): DisplayObject? = childList.firstOrNull { it.name == name }

    /** True when child is this container or lies anywhere below it. */
    fun contains(child: DisplayObject): Boolean {
        var o: DisplayObject? = child
        while (o != null) {
            if (o === this) {
                return true
            }
            o = o.parent
        }
        return false
    }

    override fun enterStage(stage: Stage) {
        super.enterStage(stage)
        for (child in childList.toList()) {
            child.enterStage(stage)
        }
    }

    override fun leaveStage() {
        for (child in childList.toList()) {
            child.leaveStage()
        }
        super.leaveStage()
    }
}
