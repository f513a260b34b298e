// Plain stand-in for the maker's engine, which no registry serves: the line tracing an actor's
// path (real state, no drawing).
package rs.lib.mp.pixi

class TraceLine(val projector: Any, val host: DisplayObject) : DisplayObject() {
    var thickness = 1f

    fun setLineWidth(value: Float) {
        thickness = value
    }
}
