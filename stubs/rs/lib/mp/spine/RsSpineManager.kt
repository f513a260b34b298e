// Plain stand-in for the maker's engine, which no registry serves: spine skeleton loading (real
// state: the names of the loaded skeletons, no drawing).
package rs.lib.mp.spine

import rs.core.task.RsTask
import rs.lib.mp.gl.Renderer

class RsSpineManager(val renderer: Renderer) {
    val loaded = mutableSetOf<String>()
    var isDisposed = false
        private set

    /** A task that loads the skeleton [name] when started. */
    fun load(name: String): RsTask = object : RsTask() {
        override fun doStart() {
            check(!isDisposed) { "spine manager disposed" }
            loaded.add(name)
            done()
        }
    }

    fun dispose() {
        loaded.clear()
        isDisposed = true
    }
}
