package stage

/** A piece of an arena's scene, added with [Arena.add] and disposed with it. */
open class Part {
    var arena: Arena? = null
    var isDisposed = false
        private set

    open fun tick(dt: Int) {
    }

    open fun dispose() {
        isDisposed = true
        arena = null
    }
}
