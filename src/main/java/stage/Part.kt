/*
 * Arena.add sets arena, and the arena then calls tick, attach and detach. dispose clears arena
 * again and marks the part disposed.
 */
package stage

/** A piece of an arena's scene, added with [Arena.add] and disposed with it. */
open class Part {
    var arena: Arena? = null
    var isDisposed = false
        private set

    open fun tick(dt: Int) {
    }

    /** Called after the arena attaches, once its own init is done. */
    open fun attach() {
    }

    /** Called before the arena detaches. */
    open fun detach() {
    }

    open fun dispose() {
        isDisposed = true
        arena = null
    }
}
