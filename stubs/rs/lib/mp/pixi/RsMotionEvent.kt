// Plain stand-in for the maker's engine, which no registry serves: a pointer event (real state,
// no input source).
package rs.lib.mp.pixi

class RsMotionEvent(val action: Int, val globalX: Float, val globalY: Float, private val primary: Boolean = true) {
    companion object {
        const val DOWN = 0
        const val MOVE = 2
    }

    var consumed = false

    fun isDown() = action == DOWN

    fun isMove() = action == MOVE

    fun isPrimary() = primary
}
