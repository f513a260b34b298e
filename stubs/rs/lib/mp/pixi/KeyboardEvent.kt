// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: a key event.
package rs.lib.mp.pixi

/** A key press (action 0) or release (action 1); repeatCount counts repeats of a held key. */
class KeyboardEvent(val action: Int, val keyCode: Int, val repeatCount: Int = 0) {
    companion object {
        /** Android's D-pad codes: 19 up, 20 down, 21 left, 22 right. */
        fun isDirectionKey(keyCode: Int): Boolean = keyCode in 19..22
    }
}
