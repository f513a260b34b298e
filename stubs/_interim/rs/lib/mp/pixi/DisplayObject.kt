// Interim stand-in for the display list written in parallel; swapped for that version at merge.
package rs.lib.mp.pixi

import geom.Point

open class DisplayObject {
    var parent: Container? = null
    var x = 0f
    var y = 0f
    var scale = 1f
    var width = 0f
    var height = 0f
    var visible = true
    var alpha = 1f
    var color = 0
    var name: String? = null

    open fun dispose() {
    }

    fun removeFromParent() {
        parent?.removeChild(this)
    }

    /** Writes into [out] the point [global] in this object's own coordinates. */
    fun globalToLocal(global: Point, out: Point): Point {
        var gx = global.values[0]
        var gy = global.values[1]
        val chain = generateSequence(this) { it.parent }.toList().asReversed()
        for (o in chain) {
            gx = (gx - o.x) / o.scale
            gy = (gy - o.y) / o.scale
        }
        out.values[0] = gx
        out.values[1] = gy
        return out
    }
}
